/*
 * Connects BookmarkViewHolder's three view fields to views in its row layout and clears them again
 * on unbind; the constructor fills the fields, so it must run before they are read.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class BookmarkViewHolder_ViewBinding implements Unbinder {
  private BookmarkViewHolder target;

  public BookmarkViewHolder_ViewBinding(BookmarkViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given type; the quoted field name
    // appears in the exception raised when the view is absent or of another type.
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", AppCompatTextView.class);
    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", AppCompatTextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    BookmarkViewHolder target = this.target;
    // Clearing target first makes unbind one-shot: a second call throws here instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.page = null;
    target.delete = null;
  }
}
