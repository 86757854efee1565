/*
 * Connects the fragment's annotated fields to views found by id in its inflated layout, and
 * forwards clicks and check changes to onDelete, onCopy and onSelectChange. ButterKnife.bind(this,
 * view) in the fragment creates it. unbind reverses every field assignment and listener and may
 * run only once.
 */
package com.miratia.app.citations;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;

public class CitationListDialogFragment_ViewBinding implements Unbinder {
  private CitationListDialogFragment target;

  /**
   * view2131296479, view2131296450 and view2131296808 keep the delete button, the copy button and
   * the checkbox so that unbind can remove their listeners after the fragment fields are cleared.
   */
  private View view2131296479;

  private View view2131296450;

  private View view2131296808;

  @UiThread
  public CitationListDialogFragment_ViewBinding(final CitationListDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks that id, so a missing view fails at bind
    // time rather than at first use.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteButton' and method 'onDelete'");
    target.deleteButton = Utils.castView(view, R.id.delete, "field 'deleteButton'", MaterialButton.class);
    view2131296479 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap on delete calls onDelete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy, "field 'copyButton' and method 'onCopy'");
    target.copyButton = Utils.castView(view, R.id.copy, "field 'copyButton'", MaterialButton.class);
    view2131296450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopy(p0);
      }
    });
    // selectTextCheckbox is typed as View, but the layout element must be a CompoundButton or the
    // cast below fails.
    view = Utils.findRequiredView(source, R.id.select_checkbox, "field 'selectTextCheckbox' and method 'onSelectChange'");
    target.selectTextCheckbox = view;
    view2131296808 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSelectChange(p0, p1);
      }
    });
    target.bottomPanel = Utils.findRequiredView(source, R.id.bottom_panel, "field 'bottomPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CitationListDialogFragment target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.deleteButton = null;
    target.copyButton = null;
    target.selectTextCheckbox = null;
    target.bottomPanel = null;

    // Removing the listeners drops the anonymous classes that reference the fragment, so the views
    // no longer keep it alive.
    view2131296479.setOnClickListener(null);
    view2131296479 = null;
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    ((CompoundButton) view2131296808).setOnCheckedChangeListener(null);
    view2131296808 = null;
  }
}
