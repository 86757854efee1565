/*
 * Feeds a RecyclerView with annotation and bookmark rows, or with a single empty-state row when
 * the list is null or empty. View types are layout resource ids chosen from each item's note type.
 * The placeholder layout depends on the mode string. Row taps, long presses and delete requests
 * are forwarded through three PublishSubjects that the holders share. setAnnotations receives a
 * list together with its change set and either refreshes everything or issues range notifications.
 */
package com.miratia.app.reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;
import com.miratia.app.library.EmptySearchStateViewHolder;
import com.miratia.app.models.Annotation;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.realm.OrderedCollectionChangeSet;

import java.util.List;

public class AnnotationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String ANNOTATIONS = "ANNOTATIONS";
    public static final String BOOKMARKS = "BOOKMARKS";
    
    /**
     * Always true here; if it were false, every update would take the full-refresh path.
     */
    private static final boolean UPDATE_ON_MODIFICATION = true;
    
    private final Subject<Annotation> annotationSelectedSubject;
    private final Subject<Annotation> annotationLongPressSubject;
    private final Subject<Annotation> annotationDeleteSubject;
    
    private final PageMapper pageMapper; 
    
    private List<Annotation> annotations;
    private String type;
    /**
     * Starts true because, with no list yet, getItemCount reports a single placeholder row.
     */
    private boolean placeholderShown = true;

    public AnnotationsAdapter(PageMapper pageMapper, String type) {
        this.pageMapper = pageMapper;
        this.type = type;
        
        annotationSelectedSubject = PublishSubject.create();
        annotationLongPressSubject = PublishSubject.create();
        annotationDeleteSubject = PublishSubject.create();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because view types are layout ids, the id can be inflated directly.
        final View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.annotation_item:
                return new AnnotationViewHolder(v, annotationSelectedSubject, annotationLongPressSubject, pageMapper);
            case R.layout.bookmark_item:
                return new BookmarkViewHolder(v, annotationSelectedSubject, annotationDeleteSubject, pageMapper);
            case R.layout.empty_annotations_list:
                // The empty-state branches inflate their own view and do not use v.
                return new EmptySearchStateViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
            case R.layout.empty_bookmark_list:
                return new EmptySearchStateViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list produces one placeholder row, and which placeholder appears depends
        // on the mode string.
        if ( ((annotations == null || annotations.isEmpty()) && type.equals(BOOKMARKS))) {
            return R.layout.empty_bookmark_list;
        } else if ((annotations == null || annotations.isEmpty()) && type.equals(ANNOTATIONS)){
            return R.layout.empty_annotations_list;
        } else {

            // A note type of "bookmarks" maps to bookmark_item, while "highlight" and "notes" both
            // map to annotation_item.
            String noteType = annotations.get(position).getNoteType();
            switch (noteType) {
                case "bookmarks":
                    return R.layout.bookmark_item;
                case "highlight":
                case "notes":
                    return R.layout.annotation_item;
            }
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has no item behind it, so binding is skipped while the list is
        // empty.
        if (annotations != null && !annotations.isEmpty()) {
            try {
                ((IAnnotationViewHolder) holder).setItem(annotations.get(position));
            } catch (IllegalStateException e) {
                // Ignored.
            }
        }
    }
    

    @Override
    public int getItemCount() {
        try {
            // Reports one row for the placeholder, and 0 if reading the list throws
            // IllegalStateException.
            return annotations == null || annotations.isEmpty() ? 1 : annotations.size();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * Placeholder changes force a full refresh. For example, if 3 rows drop to an empty list, the
     * row count goes from 3 to 1 rather than to 0, so no removal ranges could describe that
     * change.
     */
    public void setAnnotations(List<Annotation> annotations, OrderedCollectionChangeSet changeSet) {
        this.annotations = annotations;
        boolean hadPlaceholder = placeholderShown;
        placeholderShown = annotations == null || annotations.isEmpty();
        
        // The first change set, or none at all, gets a full refresh. Ranges are only meaningful
        // against an earlier list, and not when the placeholder row appears or disappears.
        if (!UPDATE_ON_MODIFICATION || changeSet == null || changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL
                || hadPlaceholder || placeholderShown) {
            notifyDataSetChanged();
        } else {
            // For deletions, the order of the indices is ascending so iterate backwards to ensure the results are contiguous
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // For example, with deletion ranges starting at 1 (length 1) and at 4 (length 2),
            // removing at 4 first leaves index 1 still valid.
            for (int i = deletions.length - 1; i >= 0; --i) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                notifyItemRangeRemoved(range.startIndex + dataOffset(), range.length);
            }

            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                // Insertion ranges are applied after every deletion has been notified.
                notifyItemRangeInserted(range.startIndex + dataOffset(), range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                notifyItemRangeChanged(range.startIndex + dataOffset(), range.length);
            }
        }
    }

    public Observable<Annotation> getAnnotationSelectedObservable() {
        return annotationSelectedSubject;
    }

    public Observable<Annotation> getAnnotationLongPressObservable() {
        return annotationLongPressSubject;
    }


    /**
     * The offset is always 0, so adapter positions equal list indices.
     */
    private int dataOffset() {
        return 0;
    }

    public Observable<Annotation> getAnnotationDeleteObservable() {
        return annotationDeleteSubject;
    }

}
