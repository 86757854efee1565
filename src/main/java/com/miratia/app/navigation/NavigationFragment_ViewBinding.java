/*
 * Sets the fragment's recyclerView field from the source view when constructed; unbind later nulls
 * both that field and the held fragment, so a binding can be cleared only once.
 */
package com.miratia.app.navigation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

/**
 * Binds the contents list of NavigationFragment. A missing id throws while binding.
 */
public class NavigationFragment_ViewBinding implements Unbinder {
  private NavigationFragment target;

  public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NavigationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes a second unbind call throw at the check above.
    this.target = null;

    target.recyclerView = null;
  }
}
