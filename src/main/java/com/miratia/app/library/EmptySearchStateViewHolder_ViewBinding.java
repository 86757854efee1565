/*
 * Looks up the search-error text view in the source view and assigns it to the holder's
 * searchErrorTextView field; unbind clears that field and may be called only once.
 */
package com.miratia.app.library;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class EmptySearchStateViewHolder_ViewBinding implements Unbinder {
  private EmptySearchStateViewHolder target;

  @UiThread
  public EmptySearchStateViewHolder_ViewBinding(EmptySearchStateViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not an AppCompatTextView.
    target.searchErrorTextView = Utils.findRequiredViewAsType(source, R.id.search_error, "field 'searchErrorTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptySearchStateViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchErrorTextView = null;
  }
}
