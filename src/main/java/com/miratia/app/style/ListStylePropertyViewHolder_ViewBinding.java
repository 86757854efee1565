/*
 * Links ListStylePropertyViewHolder's title and spinner fields to views in its row, and clears
 * them again on unbind.
 */
package com.miratia.app.style;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListStylePropertyViewHolder_ViewBinding implements Unbinder {
  private ListStylePropertyViewHolder target;

  @UiThread
  public ListStylePropertyViewHolder_ViewBinding(ListStylePropertyViewHolder target,
      View source) {
    this.target = target;

    // Required lookups throw when the view is missing or is not of the requested class. The title
    // id comes from butterknife.R and the spinner id from the app's R class.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, com.solvavia.miratia.R.id.optionSpinner, "field 'spinner'", AppCompatSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListStylePropertyViewHolder target = this.target;
    // Clearing target makes unbind a one-time call; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.spinner = null;
  }
}
