/*
 * Supplies annotations to a RecyclerView. It inflates one row layout per holder, and every holder
 * shares the adapter's listener and page mapper. setAnnotations replaces the list as a whole and
 * redraws every row. Until it is first called the list is null, the count is zero, and no row is
 * bound.
 */
package com.miratia.app.annotations.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;
import com.miratia.app.models.Annotation;
import com.miratia.app.reader.mapping.PageMapper;

import java.util.List;

public class PageAnnotationsAdapter extends RecyclerView.Adapter<PageAnnotationViewHolder> {
    private List<Annotation> annotations;
    private final PageMapper pageMapper;
    private PageAnnotationViewHolder.PageAnnotationListener pageAnnotationListener;

    /**
     * The listener and mapper are passed unchanged to every holder created in onCreateViewHolder.
     */
    PageAnnotationsAdapter(PageAnnotationViewHolder.PageAnnotationListener pageAnnotationListener, PageMapper pageMapper) {
        this.pageAnnotationListener = pageAnnotationListener;
        this.pageMapper = pageMapper;
    }

    @Override
    public PageAnnotationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.page_annotation_item, parent, false);
        return new PageAnnotationViewHolder(view, pageAnnotationListener, pageMapper);
    }

    @Override
    public void onBindViewHolder(PageAnnotationViewHolder holder, int position) {
        Annotation annotation = annotations.get(position);
        holder.setItem(annotation);
    }

    @Override
    public int getItemCount() {
        // Reporting zero while the list is null keeps onBindViewHolder from ever reading a null
        // list.
        return annotations == null ? 0 : annotations.size();
    }

    public void setAnnotations(List<Annotation> annotations) {
        // The list is held as given. The rows reflect it only after a notify call, such as the one
        // below.
        this.annotations = annotations;
        notifyDataSetChanged();
    }
}
