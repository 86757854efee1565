/*
 * Connects the library popup's fields and click handlers to the views of its inflated layout, and
 * disconnects them in unbind. The constructor looks up each required id, casts it and stores it in
 * the target's fields. It attaches debouncing click listeners that call onNextOnboarding and
 * onDismiss. The two button views are also kept here so that unbind can remove their listeners.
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

public class OnBoardingLibraryPopupDialog_ViewBinding implements Unbinder {
  private OnBoardingLibraryPopupDialog target;

  private View view7f0901a4;

  private View view7f0900f1;

  @UiThread
  public OnBoardingLibraryPopupDialog_ViewBinding(OnBoardingLibraryPopupDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the field named in the message,
    // when the layout lacks the id or the view has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'onNextOnboarding'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", MaterialButton.class);
    view7f0901a4 = view;
    // The debouncing listener ignores a click that arrives while a previous click is still
    // pending, so one quick double tap does not call next() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextOnboarding(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismissButton' and method 'onDismiss'");
    target.dismissButton = Utils.castView(view, R.id.dismiss, "field 'dismissButton'", MaterialButton.class);
    view7f0900f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismiss(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnBoardingLibraryPopupDialog target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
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
