/*
 * Feeds a RecyclerView with a bookshelf made of a search row at position 0 followed by one row per
 * Resource, or a single placeholder row in the empty-bookshelf case. The row count and view types
 * come from three pieces of state: the books list, the isEmpty flag and the last search query,
 * which onBindViewHolder hands to the no-results row. setBooks turns Realm change sets into ranged
 * notifications shifted by dataOffset, or diffs row ids with DiffUtil for a null or initial change
 * set. It stores the new list only after notifying, so the diff still compares against the old
 * one.
 */
package com.miratia.app.library;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;
import com.miratia.app.models.Resource;

import io.realm.OrderedCollectionChangeSet;

import java.util.ArrayList;
import java.util.List;

public class BookshelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three listeners are read in onCreateViewHolder and passed into each new holder, so
     * setting one after rows exist reaches only rows created later.
     */
    private BookshelfBookListener bookshelfBookListener;
    private SearchBookshelfListener searchBookshelfListener;
    private BookshelfContextListener bookshelfContextListener;

    /**
     * Null until the first setBooks; while null, getItemCount reports no rows at all.
     */
    private List<Resource> books;
    /**
     * Last query that went through the wrapped search listener; shown by the no-results row.
     */
    private String searchQuery;
    /**
     * When true the list collapses to the single empty-bookshelf row, whatever books holds.
     */
    private boolean isEmpty;

    /**
     * Keeps setBooks on the DiffUtil path for initial change sets once a list is already held;
     * with false it would fall back to notifyDataSetChanged.
     */
    private static final boolean UPDATE_ON_MODIFICATION = true;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the layout resource id itself (see getItemViewType), so it can be
        // inflated directly; an id not handled here throws.
        switch (viewType) {
            case R.layout.book_item:
                return new BookshelfBookViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false),
                    this.bookshelfBookListener, this.bookshelfContextListener
                );
            case R.layout.inline_search_item:
                return new SearchBookshelfViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false),
                    this.searchBookshelfListener
                );
            case R.layout.bookshelf_empty_search_view:
                return new EmptySearchStateViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)
                );
            case R.layout.empty_bookshelf_view:
                return new EmptyBookshelfViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)
                );
        }
        throw new IllegalStateException("Missing view type");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Book rows sit one past their list index because of the search row, e.g. adapter position
        // 3 binds books.get(2); the search and empty-bookshelf rows need no data.
        if (holder instanceof BookshelfBookViewHolder) {
            ((BookshelfBookViewHolder) holder).setItem(books.get(position - dataOffset()));
        } else if (holder instanceof EmptySearchStateViewHolder) {
            ((EmptySearchStateViewHolder) holder).setQuery(searchQuery);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Stops the holder's expiry refresh so it does not keep re-binding a row that is off
        // screen; the next bind schedules a new one.
        if (holder instanceof BookshelfBookViewHolder) {
            ((BookshelfBookViewHolder) holder).cancelTimer();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // Row counts: no list yet gives 0, the isEmpty state 1, a list of 5 books 6 (search row
        // plus books), and an empty list 2 (search row plus the no-results row).
        if (this.books == null) {
            return 0;
        }
        if (isEmpty) {
            return 1;
        }
        if (books.size() > 0) {
            return this.books.size() + dataOffset();
        }
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: unless the single empty-bookshelf row is shown, position 0
        // is the search row and every later position is a book or, for an empty list, the
        // no-results row.
        if (this.books == null || isEmpty) {
            return R.layout.empty_bookshelf_view;
        }
        if (books.size() > 0) {
            return (position != 0) ? R.layout.book_item : R.layout.inline_search_item;
        }
        return (position != 0) ? R.layout.bookshelf_empty_search_view : R.layout.inline_search_item;
    }

    public void setSearchBookshelfListener(final SearchBookshelfListener listener) {
        // Wraps the caller's listener so each query is also kept for the no-results row; the
        // caller is notified first, then the query is saved.
        searchBookshelfListener = s -> {
            listener.onSearch(s);
            searchQuery = s;
        };
    }

    public void setBookshelfListener(BookshelfBookListener listener) {
        this.bookshelfBookListener = listener;
    }

    public void setBookshelfContextListener(BookshelfContextListener listener) {
        this.bookshelfContextListener = listener;
    }

    public void setBooks(List<Resource> newBooks, OrderedCollectionChangeSet changeSet) {
        // A null or INITIAL change set carries no usable ranges, so rows are diffed by id when a
        // list is already held, or fully refreshed on the first call.
        if (changeSet == null || changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
            if (books != null && UPDATE_ON_MODIFICATION) {
                calculateRangeChanges(books, newBooks);
            } else {
                notifyDataSetChanged();
            }
        } else {
            // Partial update
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // With ascending ranges, walking deletions from last to first keeps each earlier
            // range's start index valid after the later rows are gone; each index gains dataOffset
            // for the search row.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                notifyItemRangeRemoved(range.startIndex + dataOffset(), range.length);
            }

            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            // Insertions are applied after all removals, so their start indices refer to the new
            // list.
            for (OrderedCollectionChangeSet.Range range : insertions) {
                // offset for inline search control
                notifyItemRangeInserted(range.startIndex + dataOffset(), range.length);
            }

            OrderedCollectionChangeSet.Range[] changes = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : changes) {
                // offset for inline search control
                notifyItemRangeChanged(range.startIndex + dataOffset(), range.length);
            }
        }
        // Assigned only after the notifications, so calculateRangeChanges above still received the
        // previous list.
        this.books = newBooks;
    }

    private int dataOffset() {
        // Position 0 holds the inline search control
        return 1;
    }

    /**
     * Diffs row ids rather than Resource objects; because areContentsTheSame always answers true,
     * only insertions, removals and moves are dispatched, never change notifications.
     */
    private void calculateRangeChanges(List<Resource> oldBooks, List<Resource> newBooks) {
        // Example: old books [A, B] against an empty new list give ids [-2, A, B] and [-2, -3], so
        // the search row stays, A and B are removed and the no-results row is inserted at position
        // 1.
        final List<String> oldIds = createIdList(oldBooks);
        final List<String> newIds = createIdList(newBooks);

        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldIds.size();
            }

            @Override
            public int getNewListSize() {
                return newIds.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldIds.get(oldItemPosition).equals(newIds.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return true;
            }
        }).dispatchUpdatesTo(this);
    }

    private List<String> createIdList(List<Resource> books) {
        final List<String> list = new ArrayList<>();
        // Each id mirrors one adapter row: -1 the empty-bookshelf row, -2 the search row, -3 the
        // no-results row, then one id per book. isEmpty is read at call time, so old and new lists
        // are both built from its current value.
        if (books == null || isEmpty) {
            list.add("-1");
        } else {
            // The search row keeps one id, so it is not replaced when the results run out.
            list.add("-2");
            if (books.size() == 0) {
                // The "no results" row follows the search row when the list is empty.
                list.add("-3");
            }
            for (int i = 0; i < books.size(); i++) {
                list.add(books.get(i).getId());
            }
        }
        return list;
    }

    public void setIsEmpty(Boolean empty) {
        // Only a real change triggers a full refresh; a null argument fails on unboxing in this
        // comparison.
        if (isEmpty != empty) {
            isEmpty = empty;
            notifyDataSetChanged();
        }
    }

    /**
     * Actions raised by a book row: tapping the card, and the info, remove and cancel-download
     * items of its options menu.
     */
    public interface BookshelfBookListener {
        void onBookSelected(Resource resource);
        void onOpenBookInfo(Resource resource);
        void onRemoveBook(Resource resource);
        void onCancelDownload(Resource resource);
    }

    public interface SearchBookshelfListener {
        void onSearch(String query);
    }

    /**
     * Called from a row's onCreateContextMenu together with the book bound to that row.
     */
    public interface BookshelfContextListener {
        void onContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Resource resource);
    }
}
