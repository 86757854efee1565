/*
 * Supplies a RecyclerView with one TiledPage per position, and the shared SpreadedLocationHandler
 * resolves the page behind each position lazily. Each new view is inflated from the tiled_page
 * layout and receives the interaction listener, the repositories, the page mapper and its own
 * SinglePageRenderer wrapping the shared TileRenderer and location handler. Binding passes only
 * the position. The item count is whatever the handler reports, so it shrinks as the handler finds
 * the book's ends.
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
import com.miratia.app.reader.image.SinglePageRenderer;
import com.miratia.app.reader.image.TileRenderer;
import com.miratia.app.reader.image.TiledPage;
import com.miratia.app.reader.mapping.PageMapper;

public class SpreadedPageAdapter extends RecyclerView.Adapter<TiledPageViewHolder> {

    private final TileRenderer renderer;
    private final SpreadedLocationHandler spreadedLocationHandler;
    private final Context context;
    private final AnnotationRepository<Annotation> annotationRepository;
    private final SearchItemRepository searchItemRepository;
    private final PageMapper pageMapper;
    private TiledPage.UserInteractionListener listener;

    public SpreadedPageAdapter(Context context, TileRenderer renderer, SpreadedLocationHandler spreadedLocationHandler, AnnotationRepository<Annotation> annotationRepository, SearchItemRepository searchItemRepository, PageMapper pageMapper) {
        this.context = context;
        this.renderer = renderer;
        this.annotationRepository = annotationRepository;
        this.spreadedLocationHandler = spreadedLocationHandler;
        this.searchItemRepository = searchItemRepository;
        this.pageMapper = pageMapper;
    }

    @Override
    public TiledPageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The listener is read here at creation, so setUserInteractionListener must be called
        // before views are created for it to reach them.
        TiledPage v = (TiledPage) LayoutInflater.from(context).inflate(R.layout.tiled_page, viewGroup, false);

        v.setListener(listener);
        v.setAnnotationRepository(annotationRepository);
        v.setPageRenderer(new SinglePageRenderer(renderer, spreadedLocationHandler));
        v.setSearchItemRepository(searchItemRepository);
        v.setPageMapper(pageMapper);

        return new TiledPageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TiledPageViewHolder tiledPageViewHolder, int position) {
        tiledPageViewHolder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        // Starts at Integer.MAX_VALUE and drops as SpreadedLocationHandler posts bound changes on
        // the main thread.
        return spreadedLocationHandler.getCount();
    }

    @Override
    public void onViewDetachedFromWindow(TiledPageViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setUserInteractionListener(TiledPage.UserInteractionListener userInteractionListener) {
        this.listener = userInteractionListener;
    }
}
