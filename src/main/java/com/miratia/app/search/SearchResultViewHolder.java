/*
 * Shows one search match in a list row: the surrounding text with the matched part in bold, and
 * the item's name beside it. The owning adapter calls setItem when the row is bound, and a click
 * on the row reports the current item to the SearchResultListener that both search fragments
 * implement.
 */
package com.miratia.app.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;
import com.miratia.app.models.SearchItem;
import com.miratia.app.reader.mapping.PageMapper;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    private final PageMapper pageMapper;
    private final Context context;
    @BindView(R.id.search_result_context) TextView contextTextView;
    @BindView(R.id.search_result_page) TextView pageNumberTextView;

    private SearchItem item;

    /**
     * The click listener reads the item field when clicked, so a recycled holder reports whichever
     * item it shows now.
     */
    public SearchResultViewHolder(View view, PageMapper pageMapper, final SearchResultListener listener) {
        super(view);
        this.context = view.getContext();
        this.pageMapper = pageMapper;
        ButterKnife.bind(this, view);
        view.setOnClickListener(v -> {
            listener.onItemSelected(v, item);
        });
    }

    public void setItem(SearchItem item) {
        this.item = item;
        SpannableStringBuilder searchResultContext = new SpannableStringBuilder(item.getContext());
        // Bold is applied only if the match fits in the text: for a 6-character context, index 4
        // with length 2 ends at 6 and bolds the last two characters, while index 5 with length 2
        // ends at 7 and is left plain.
        if(item.getMatchIndex() + item.getMatchLength() <= searchResultContext.length()) {
            searchResultContext.setSpan(new StyleSpan(Typeface.BOLD), item.getMatchIndex(), item.getMatchIndex() + item.getMatchLength(), 0);
        }
        contextTextView.setText(searchResultContext);
        pageNumberTextView.setText(item.getName());
    }



    /**
     * Implemented by both search fragments to receive the tapped result.
     */
    public interface SearchResultListener {
        void onItemSelected(View view, SearchItem searchItem);
    }
}
