/*
 * Binds PageAnnotationsDialog to its layout. It assigns the total label, the list and the loading
 * overlay, and routes taps on the floating button to onCreateNote. unbind clears those fields and
 * the button's listener, and throws if it is called a second time.
 */
package com.miratia.app.annotations.page;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class PageAnnotationsDialog_ViewBinding implements Unbinder {
  private PageAnnotationsDialog target;

  /**
   * Keeps the floating button, which has no field in the dialog, so that unbind can remove its
   * listener.
   */
  private View view7f090113;

  public PageAnnotationsDialog_ViewBinding(final PageAnnotationsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or if the view is not of the requested
    // class.
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalTextView'", AppCompatTextView.class);
    target.pageNotesRecyclerView = Utils.findRequiredViewAsType(source, R.id.pageNotesListView, "field 'pageNotesRecyclerView'", RecyclerView.class);
    target.pageLoadingLayout = Utils.findRequiredView(source, R.id.page_loading_layout, "field 'pageLoadingLayout'");
    view = Utils.findRequiredView(source, R.id.fab, "method 'onCreateNote'");
    view7f090113 = view;
    // The debouncing listener means a fast double tap on the button starts only one note creation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNote(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PageAnnotationsDialog target = this.target;
    // target is set to null on the first unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalTextView = null;
    target.pageNotesRecyclerView = null;
    target.pageLoadingLayout = null;

    // Clearing the listener releases the anonymous class that refers back to the dialog.
    view7f090113.setOnClickListener(null);
    view7f090113 = null;
  }
}
