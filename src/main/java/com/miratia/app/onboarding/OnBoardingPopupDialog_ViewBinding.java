/*
 * Attaches the reader popup's four views and its two click handlers, onNextOnboarding and
 * exitOnBoarding, to the inflated layout, and undoes that in unbind. Each button view is found
 * once, cast to MaterialButton for the field, and kept here so its listener can be removed later.
 * The click listeners are debouncing ones, so a fast repeated tap is not handled twice.
 */
package com.miratia.app.onboarding;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;

public class OnBoardingPopupDialog_ViewBinding implements Unbinder {
  private OnBoardingPopupDialog target;

  private View view7f0901a4;

  private View view7f0900f1;

  @UiThread
  public OnBoardingPopupDialog_ViewBinding(OnBoardingPopupDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", AppCompatTextView.class);
    // findRequiredView comes before the cast so that the same view serves both the field and the
    // listener. A missing id throws with a message that names both.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'onNextOnboarding'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", MaterialButton.class);
    view7f0901a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextOnboarding(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismissButton' and method 'exitOnBoarding'");
    target.dismissButton = Utils.castView(view, R.id.dismiss, "field 'dismissButton'", MaterialButton.class);
    view7f0900f1 = view;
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
    OnBoardingPopupDialog target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
    target.nextButton = null;
    target.dismissButton = null;

    view7f0901a4.setOnClickListener(null);
    view7f0901a4 = null;
    view7f0900f1.setOnClickListener(null);
    view7f0900f1 = null;
  }
}
