/*
 * Connects SearchResultViewHolder's context and page text views when the holder binds its row
 * view. The constructor finds both by id and stores them in the holder's package-visible fields;
 * unbind sets them back to null and throws if called twice.
 */
package com.miratia.app.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class SearchResultViewHolder_ViewBinding implements Unbinder {
  private SearchResultViewHolder target;

  public SearchResultViewHolder_ViewBinding(SearchResultViewHolder target, View source) {
    this.target = target;

    // Fails with a message naming the field if the row layout lacks the view.
    target.contextTextView = Utils.findRequiredViewAsType(source, R.id.search_result_context, "field 'contextTextView'", TextView.class);
    target.pageNumberTextView = Utils.findRequiredViewAsType(source, R.id.search_result_page, "field 'pageNumberTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contextTextView = null;
    target.pageNumberTextView = null;
  }
}
