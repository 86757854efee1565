/*
 * Wires SearchingViewHolder's searchingAnimation field to the AppCompatImageView with id
 * searching_animation. unbind clears that field and throws if the bindings are already cleared.
 */
package com.miratia.app.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class SearchingViewHolder_ViewBinding implements Unbinder {
  private SearchingViewHolder target;

  public SearchingViewHolder_ViewBinding(SearchingViewHolder target, View source) {
    this.target = target;

    target.searchingAnimation = Utils.findRequiredViewAsType(source, R.id.searching_animation, "field 'searchingAnimation'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    SearchingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchingAnimation = null;
  }
}
