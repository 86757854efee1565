/*
 * Finds the sheet's sign-in text and sign-up button inside the sheet itself. It wires the button
 * to onSignUpClicked through a listener that drops quick repeat taps. unbind clears both fields
 * and the listener, and it throws if called a second time.
 */
package com.miratia.app.account;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;

public class LoginOnBoardingBottomSheet_ViewBinding implements Unbinder {
  private LoginOnBoardingBottomSheet target;

  private View signUpClickView;

  public LoginOnBoardingBottomSheet_ViewBinding(LoginOnBoardingBottomSheet target) {
    // The sheet is its own search root, since init inflates the layout into it.
    this(target, target);
  }

  public LoginOnBoardingBottomSheet_ViewBinding(final LoginOnBoardingBottomSheet target,
      View source) {
    this.target = target;

    View view;
    target.signInTextView = Utils.findRequiredViewAsType(source, R.id.sign_in, "field 'signInTextView'", AppCompatTextView.class);
    // A missing or mistyped view makes the lookup throw with the field and method named.
    view = Utils.findRequiredView(source, R.id.sign_up, "field 'signUpButton' and method 'onSignUpClicked'");
    target.signUpButton = Utils.castView(view, R.id.sign_up, "field 'signUpButton'", MaterialButton.class);
    // Kept so unbind can remove the listener later.
    signUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginOnBoardingBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.signInTextView = null;
    target.signUpButton = null;

    signUpClickView.setOnClickListener(null);
    signUpClickView = null;
  }
}
