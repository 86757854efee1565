/*
 * Supplies one TiledPage view per document page to a RecyclerView. Every page view gets the same
 * shared renderer, location handler, repositories and page mapper, with the renderer and location
 * handler wrapped in a SinglePageRenderer of its own. Binding only tells a view which position it
 * shows. The page count is fixed when the adapter is constructed.
 */
package com.adobe.rm.reader.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.adobe.reader.R;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.AnnotationRepository;
import com.miratia.app.models.SearchItemRepository;
import com.miratia.app.reader.image.LocationHandler;
import com.miratia.app.reader.image.SinglePageRenderer;
import com.miratia.app.reader.image.TileRenderer;
import com.miratia.app.reader.image.TiledPage;
import com.miratia.app.reader.mapping.PageMapper;

public class TiledPageAdapter extends RecyclerView.Adapter<TiledPageViewHolder> {

    private final Context context;
    private final TileRenderer renderer;
    private final LocationHandler locationHandler;
    private final AnnotationRepository<Annotation> annotationRepository;
    private final SearchItemRepository searchItemRepository;
    private final int pages;
    /**
     * Copied into each page when the page is created. setUserInteractionListener must therefore be
     * called before views are created, and pages created earlier keep the old listener.
     */
    private TiledPage.UserInteractionListener listener;
    private final PageMapper pageMapper;

    public TiledPageAdapter(Context context, TileRenderer renderer, LocationHandler locationHandler,
                            AnnotationRepository<Annotation> annotationRepository, SearchItemRepository searchItemRepository,
                            PageMapper pageMapper) {
        this.context = context;
        this.renderer = renderer;
        this.locationHandler = locationHandler;
        this.annotationRepository = annotationRepository;
        this.searchItemRepository = searchItemRepository;
        this.pageMapper = pageMapper;

        // Blocks the constructing thread until the renderer reports its page count. The item count
        // never changes afterwards.
        pages = renderer.getTotalPages().blockingGet();
    }

    @Override
    public TiledPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TiledPage tiledPage = (TiledPage) LayoutInflater.from(context).inflate(R.layout.tiled_page, parent, false);
        tiledPage.setListener(listener);
        tiledPage.setAnnotationRepository(annotationRepository);
        tiledPage.setPageRenderer(new SinglePageRenderer(renderer, locationHandler));
        tiledPage.setSearchItemRepository(searchItemRepository);
        tiledPage.setPageMapper(pageMapper);
        return new TiledPageViewHolder(tiledPage);
    }

    @Override
    public void onBindViewHolder(TiledPageViewHolder holder, int position) {
        // Views are recycled, so the same TiledPage is given different positions over time.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return pages;
    }

    @Override
    public void onViewDetachedFromWindow(TiledPageViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setUserInteractionListener(TiledPage.UserInteractionListener listener) {
        this.listener = listener;
    }
}
