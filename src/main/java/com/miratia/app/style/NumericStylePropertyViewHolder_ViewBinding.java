/*
 * Attaches NumericStylePropertyViewHolder to its row. It looks up the title view and gives the
 * increase and decrease buttons debouncing click listeners that call the holder's handlers. The
 * button views are kept in fields so that unbind can remove those listeners. target is nulled on
 * unbind, so a second unbind throws.
 */
package com.miratia.app.style;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NumericStylePropertyViewHolder_ViewBinding implements Unbinder {
  private NumericStylePropertyViewHolder target;

  /**
   * Holds the increase button so that unbind can detach its listener.
   */
  private View view2131296584;

  /**
   * Holds the decrease button for the same reason.
   */
  private View view2131296476;

  @UiThread
  public NumericStylePropertyViewHolder_ViewBinding(final NumericStylePropertyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, com.solvavia.miratia.R.id.increase_button, "method 'onIncreaseClick'");
    view2131296584 = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, which
    // limits repeated calls from a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncreaseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.solvavia.miratia.R.id.decrease_button, "method 'onDecreaseClick'");
    view2131296476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDecreaseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NumericStylePropertyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the holder.
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296476.setOnClickListener(null);
    view2131296476 = null;
  }
}
