/*
 * Butter Knife Unbinder for SearchCounterViewHolder: the constructor looks up R.id.match_counter
 * in the source view and assigns it to match_counter. The lookup throws if the view is absent or
 * has the wrong type. unbind nulls the field, and calling it a second time throws.
 */
package com.miratia.app.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class SearchCounterViewHolder_ViewBinding implements Unbinder {
  private SearchCounterViewHolder target;

  public SearchCounterViewHolder_ViewBinding(SearchCounterViewHolder target, View source) {
    this.target = target;

    target.match_counter = Utils.findRequiredViewAsType(source, R.id.match_counter, "field 'match_counter'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SearchCounterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.match_counter = null;
  }
}
