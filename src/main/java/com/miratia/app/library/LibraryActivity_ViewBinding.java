/*
 * Binds the library activity's bookshelf RecyclerView and swipe refresh layout by id. The
 * one-argument constructor uses the window's decor view as the source, so it must run after the
 * content view is set. unbind nulls both fields and throws if called again.
 */
package com.miratia.app.library;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class LibraryActivity_ViewBinding implements Unbinder {
  private LibraryActivity target;

  @UiThread
  public LibraryActivity_ViewBinding(LibraryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LibraryActivity_ViewBinding(LibraryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is of the wrong type.
    target.bookshelfRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookshelf, "field 'bookshelfRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookshelfRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
