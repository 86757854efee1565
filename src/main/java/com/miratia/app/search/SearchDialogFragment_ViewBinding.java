/*
 * Connects the views of the search layout to SearchDialogFragment's annotated fields when
 * ButterKnife.bind runs. The constructor looks up each view by id and writes it into the fragment,
 * which is why those fields are not private; unbind clears them and may be called only once.
 */
package com.miratia.app.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.google.android.material.textfield.TextInputEditText;

public class SearchDialogFragment_ViewBinding implements Unbinder {
  private SearchDialogFragment target;

  public SearchDialogFragment_ViewBinding(SearchDialogFragment target, View source) {
    this.target = target;

    // A view missing from the layout makes the lookup fail with a message naming the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'recyclerView'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    SearchDialogFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchLayout = null;
    target.searchInput = null;
  }
}
