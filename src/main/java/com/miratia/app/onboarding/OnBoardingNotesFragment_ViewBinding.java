/*
 * Binds the notes onboarding fragment. It stores the GIF view in gifImageView and wires the next
 * and exit controls to onNextOnboarding and exitOnBoarding through debouncing click listeners. The
 * two controls are not stored on the fragment, so this object keeps them itself to detach their
 * listeners in unbind. unbind clears everything and throws if it is called a second time.
 */
package com.miratia.app.onboarding;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

import pl.droidsonroids.gif.GifImageView;

public class OnBoardingNotesFragment_ViewBinding implements Unbinder {
  private OnBoardingNotesFragment target;

  private View view7f0901b6;

  private View view7f09010e;

  @UiThread
  public OnBoardingNotesFragment_ViewBinding(final OnBoardingNotesFragment target, View source) {
    this.target = target;

    View view;
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.onboarding_notes_gif, "field 'gifImageView'", GifImageView.class);
    // Only a method is bound to this id, so if the id is missing the error message names
    // onNextOnboarding rather than a field.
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
    OnBoardingNotesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifImageView = null;

    view7f0901b6.setOnClickListener(null);
    view7f0901b6 = null;
    view7f09010e.setOnClickListener(null);
    view7f09010e = null;
  }
}
