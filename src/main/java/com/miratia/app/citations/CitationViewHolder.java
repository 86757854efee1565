/*
 * Binds one citation to a list row: a heading built from its title and page name, the quoted
 * excerpt, the authors, and the HTML-rendered reference and citation, plus a selection checkbox.
 * Tapping anywhere on the row toggles the checkbox. Every checkbox change is reported to the
 * listener with the citation and position last passed to setCitation.
 */
package com.miratia.app.citations;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;
import com.miratia.app.models.Citation;

public class CitationViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.authors)
    AppCompatTextView authors;
    @BindView(R.id.heading)
    AppCompatTextView heading;
    @BindView(R.id.excerpt)
    AppCompatTextView excerpt;
    @BindView(R.id.reference)
    AppCompatTextView reference;
    @BindView(R.id.citation)
    AppCompatTextView citationTextView;
    @BindView(R.id.checkbox)
    AppCompatCheckBox checkbox;
    /**
     * citation and position are replaced on each rebind, so the checkbox callback always reports
     * the item currently shown in this row.
     */
    private Citation citation;
    private final CitationViewHolderListener listener;
    private final Context context;
    private int position;

    public CitationViewHolder(@NonNull View itemView, CitationViewHolderListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        ButterKnife.bind(this, itemView);
        // Routes row taps through the checkbox so that one listener handles both kinds of input.
        itemView.setOnClickListener(view -> checkbox.toggle());
        checkbox.setOnCheckedChangeListener((view, checked) -> {
            listener.onChange(citation, position, checked);
        });
    }

    /**
     * Assigns citation and position before the checkbox state, because setChecked fires the
     * listener when the state changes and that callback must name the newly bound item.
     */
    public void setCitation(Citation citation, int position, Boolean selected) {
        this.citation = citation;
        this.position = position;
        String title = citation.getProperty("title");
        String pageName = citation.getProperty("page_name");
        // reference_item_header receives the title and page_name properties as its two format
        // arguments.
        String headingText = this.context.getString(R.string.reference_item_header, title, pageName);
        heading.setText(headingText);
        excerpt.setText("\"" + citation.getExcerpt() + "\"");
        authors.setText(citation.getRenderedAuthors());

        // Html.fromHtml with a mode flag needs API 24 (N); older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            reference.setText(Html.fromHtml(citation.getReference(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            reference.setText(Html.fromHtml(citation.getReference()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            citationTextView.setText(Html.fromHtml(citation.getCitation(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            citationTextView.setText(Html.fromHtml(citation.getCitation()));
        }
        checkbox.setChecked(selected);
    }

    public interface CitationViewHolderListener {
        void onChange(Citation citation, int position, boolean checked);
    }
}
