/*
 * Shows search results in a RecyclerView with a single header row. While a search runs with no
 * results, one spinner row is shown, and a completed search with no results shows one no-results
 * row. Otherwise row 0 is a match counter and rows 1..n are results, so adapter positions are one
 * ahead of list indexes. Results arrive in batches through add. clear empties the list, and
 * setSearchComplete switches the empty state from spinner to no-results. The bound counter holder
 * is cached so the match count can be updated in place.
 */
package com.miratia.app.search;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.adobe.rm.search.RMSDKSearchItem;
import com.solvavia.miratia.R;
import com.miratia.app.models.SearchItem;
import com.miratia.app.reader.mapping.PageMapper;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final PageMapper pageMapper;
    private final String query;
    private SearchResultViewHolder.SearchResultListener listener;
    private boolean searchCompleted = false;
    /**
     * Set when the counter row is bound and cleared when it is recycled, so add can refresh the
     * count without rebinding row 0.
     */
    private SearchCounterViewHolder searchCounterViewHolder;
    private List<SearchItem> searchItems;

    SearchAdapter(
            PageMapper pageMapper,
            SearchResultViewHolder.SearchResultListener searchResultListener,
            String query) {
        searchItems = new ArrayList<>();
        listener = searchResultListener;
        this.pageMapper = pageMapper;
        this.query = query;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout resource id itself, used directly for inflation; any other
        // value throws.
        switch (viewType) {
            case R.layout.book_no_search_results:
                return new NoSearchResultsViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(viewType, parent, false));
            case R.layout.search_result_item:
                return new SearchResultViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(viewType, parent, false),
                        pageMapper, listener);
            case R.layout.searching_book:
                return new SearchingViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(viewType, parent, false));
            case R.layout.search_counter:
                return new SearchCounterViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(viewType, parent, false));
            default:
                throw new IllegalStateException("Missing view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultViewHolder) {
            SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) holder;
            // Row 0 is the counter, so position 3 shows searchItems.get(2).
            searchResultViewHolder.setItem(searchItems.get(position - 1));
        } else if (holder instanceof SearchCounterViewHolder) {
            searchCounterViewHolder = (SearchCounterViewHolder) holder;
            searchCounterViewHolder.setMatches(searchItems.size());
        } else if (holder instanceof NoSearchResultsViewHolder) {
            NoSearchResultsViewHolder noSearchResultsViewHolder = (NoSearchResultsViewHolder) holder;
            noSearchResultsViewHolder.setQuery(query);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on state as well as position: after completion with 5 results, position
        // 0 is the counter and positions 1 to 5 are results.
        if (!searchCompleted && searchItems.isEmpty()) {
            return R.layout.searching_book;
        } else if (searchCompleted && searchItems.isEmpty()) {
            return R.layout.book_no_search_results;
        }
        return position == 0 ? R.layout.search_counter : R.layout.search_result_item;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof SearchCounterViewHolder) {
            searchCounterViewHolder = null;
        }
    }

    @Override
    public int getItemCount() {
        if (searchItems.isEmpty()) {
            // 0 + 1 because of the spinner / no search results
            return 1;
        }
        // +1 because of the counter text
        return searchItems.size() + 1;
    }

    public void add(List<RMSDKSearchItem> searchItems) {
        // An empty batch is ignored, so it cannot trigger the spinner-to-counter swap.
        if (searchItems.isEmpty()) {
            return;
        }
        // The single spinner row at position 0 has to go before the first results are inserted,
        // and the counter row takes its place.
        if (this.searchItems.isEmpty()) {
            notifyItemRemoved(0);
            notifyItemInserted(0);
        }
        // With 4 results already shown, a batch of 3 is inserted at positions 5 to 7, after the
        // counter row.
        int startPosition = this.searchItems.size() + 1;
        this.searchItems.addAll(searchItems);
        notifyItemRangeInserted(startPosition, searchItems.size());
        // The counter row is not rebound by the insert notifications, so its text is updated here
        // directly.
        if (searchCounterViewHolder != null) {
            searchCounterViewHolder.setMatches(this.searchItems.size());
        }
    }

    /**
     * With 6 results, rows 1 to 6 are removed and row 0 is rebound as the empty-state row.
     */
    public void clear() {
        int itemCount = this.searchItems.size();
        this.searchItems.clear();
        // The result rows follow the counter row, which becomes the spinner or no-results row.
        notifyItemRangeRemoved(1, itemCount);
        notifyItemChanged(0);

    }

    void setSearchComplete() {
        searchCompleted = true;
        // A full refresh is needed because row 0 may change type from spinner to no-results.
        notifyDataSetChanged();
    }
}
