/*
 * Wires the welcome onboarding fragment's next and exit controls to onNextOnboarding and
 * exitOnBoarding with debouncing click listeners, without storing any view on the fragment. The
 * controls are kept in this object only so that unbind can detach their listeners. unbind may be
 * called once; after that it throws.
 */
package com.miratia.app.onboarding;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class OnBoardingWelcomeFragment_ViewBinding implements Unbinder {
  private OnBoardingWelcomeFragment target;

  private View view7f0901b6;

  private View view7f09010e;

  @UiThread
  public OnBoardingWelcomeFragment_ViewBinding(final OnBoardingWelcomeFragment target, View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException with a message naming the handler method bound to
    // it.
    view = Utils.findRequiredView(source, R.id.on_next_onboarding, "method 'onNextOnboarding'");
    view7f0901b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextOnboarding(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_onboarding, "method 'exitOnBoarding'");
    view7f09010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitOnBoarding(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnBoardingWelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops their references to the fragment, so the views no longer call
    // into it.
    view7f0901b6.setOnClickListener(null);
    view7f0901b6 = null;
    view7f09010e.setOnClickListener(null);
    view7f09010e = null;
  }
}
