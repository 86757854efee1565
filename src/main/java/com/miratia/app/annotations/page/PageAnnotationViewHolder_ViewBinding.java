/*
 * Binds PageAnnotationViewHolder to its row layout. It looks up each view the holder names, stores
 * it in the holder's fields, and attaches click listeners that call onSelect, onEdit and onDelete.
 * The views that carry listeners are also kept here so that unbind can detach them. unbind may run
 * only once, and a second call throws.
 */
package com.miratia.app.annotations.page;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class PageAnnotationViewHolder_ViewBinding implements Unbinder {
  private PageAnnotationViewHolder target;

  /**
   * These three fields hold the clickable views, so their listeners can be cleared in unbind.
   */
  private View view7f0901c8;

  private View view7f0900fe;

  private View view7f0900df;

  public PageAnnotationViewHolder_ViewBinding(final PageAnnotationViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the row. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.page_notes_list_item, "field 'listItem' and method 'onSelect'");
    target.listItem = view;
    view7f0901c8 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.bookmark_note, "field 'noteTextView'", AppCompatTextView.class);
    target.excerptTextView = Utils.findRequiredViewAsType(source, R.id.bookmark_excerpt, "field 'excerptTextView'", AppCompatTextView.class);
    target.pageNumberTextView = Utils.findRequiredViewAsType(source, R.id.bookmark_page_number, "field 'pageNumberTextView'", AppCompatTextView.class);
    target.dateModifiedTextView = Utils.findRequiredViewAsType(source, R.id.bookmark_date_modified, "field 'dateModifiedTextView'", AppCompatTextView.class);
    // The edit and delete views have no field in the holder, so this binding is the only place
    // that keeps them.
    view = Utils.findRequiredView(source, R.id.edit_query, "method 'onEdit'");
    view7f0900fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onDelete'");
    view7f0900df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PageAnnotationViewHolder target = this.target;
    // target is set to null on the first unbind, and that null marks the bindings as already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listItem = null;
    target.noteTextView = null;
    target.excerptTextView = null;
    target.pageNumberTextView = null;
    target.dateModifiedTextView = null;

    // Removing the listeners drops the anonymous classes, which each hold a reference to the
    // holder.
    view7f0901c8.setOnClickListener(null);
    view7f0901c8 = null;
    view7f0900fe.setOnClickListener(null);
    view7f0900fe = null;
    view7f0900df.setOnClickListener(null);
    view7f0900df = null;
  }
}
