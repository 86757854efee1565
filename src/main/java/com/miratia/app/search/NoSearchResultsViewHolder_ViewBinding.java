/*
 * Butter Knife Unbinder for NoSearchResultsViewHolder: the constructor looks up R.id.search_error
 * in the source view and assigns it to searchErrorTextView. If the view is missing or of another
 * type, the lookup throws. unbind nulls the field and releases the target.
 */
package com.miratia.app.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class NoSearchResultsViewHolder_ViewBinding implements Unbinder {
  private NoSearchResultsViewHolder target;

  public NoSearchResultsViewHolder_ViewBinding(NoSearchResultsViewHolder target, View source) {
    this.target = target;

    target.searchErrorTextView = Utils.findRequiredViewAsType(source, R.id.search_error, "field 'searchErrorTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    NoSearchResultsViewHolder target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchErrorTextView = null;
  }
}
