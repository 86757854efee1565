/*
 * Finds the view holder's title text and expand button in the given row view and assigns them to
 * its fields. unbind clears those fields and the target reference.
 */
package com.miratia.app.navigation;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavigationNodeViewHolder_ViewBinding implements Unbinder {
  private NavigationNodeViewHolder target;

  public NavigationNodeViewHolder_ViewBinding(NavigationNodeViewHolder target, View source) {
    this.target = target;

    // The required lookup fails when the row layout lacks the view or it has another type.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", AppCompatTextView.class);
    target.expandButton = Utils.findRequiredViewAsType(source, com.solvavia.miratia.R.id.expand_button, "field 'expandButton'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    NavigationNodeViewHolder target = this.target;
    // Unbinding twice throws, since the target reference is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.expandButton = null;
  }
}
