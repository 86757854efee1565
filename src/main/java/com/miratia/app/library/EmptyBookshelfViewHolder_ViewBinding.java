/*
 * Binds the store and redeem buttons of an empty-bookshelf view holder. The constructor looks up
 * both required views, stores them on the target, and attaches click listeners that forward to
 * onClickStore and onClickRedeem. unbind undoes all of that and may run only once.
 */
package com.miratia.app.library;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class EmptyBookshelfViewHolder_ViewBinding implements Unbinder {
  private EmptyBookshelfViewHolder target;

  private View storeButtonView;

  private View redeemButtonView;

  @UiThread
  public EmptyBookshelfViewHolder_ViewBinding(final EmptyBookshelfViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in its message, if the source view has
    // no view with this id.
    view = Utils.findRequiredView(source, R.id.store_button, "field 'store' and method 'onClickStore'");
    target.store = view;
    storeButtonView = view;
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickStore(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.redeem_button, "field 'redeem' and method 'onClickRedeem'");
    target.redeem = view;
    redeemButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRedeem(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyBookshelfViewHolder target = this.target;
    // The target is nulled first, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.store = null;
    target.redeem = null;

    // Clearing the listeners removes the views' references to the holder through the anonymous
    // listener classes.
    storeButtonView.setOnClickListener(null);
    storeButtonView = null;
    redeemButtonView.setOnClickListener(null);
    redeemButtonView = null;
  }
}
