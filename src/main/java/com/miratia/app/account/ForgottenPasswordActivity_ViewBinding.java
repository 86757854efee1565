/*
 * Connects ForgottenPasswordActivity's annotated fields and click handlers to views found in a
 * source view, and undoes every connection in unbind. Each clickable view is kept in a field so
 * its listener can be removed later; a second unbind throws IllegalStateException.
 */
package com.miratia.app.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class ForgottenPasswordActivity_ViewBinding implements Unbinder {
  private ForgottenPasswordActivity target;

  /**
   * Held only so unbind can detach the click listener set on this view.
   */
  private View resetPasswordView;

  private View goBackView;

  private View goBack2View;

  public ForgottenPasswordActivity_ViewBinding(ForgottenPasswordActivity activity) {
    // This constructor looks up views from the window's decor view, so it must run after
    // setContentView.
    this(activity, activity.getWindow().getDecorView());
  }

  public ForgottenPasswordActivity_ViewBinding(final ForgottenPasswordActivity target, View source) {
    this.target = target;

    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    View view;
    // One lookup serves both the field and the click method; findRequiredView throws if the id is
    // absent and uses this description in the message.
    view = Utils.findRequiredView(source, R.id.resetPassword, "field 'resetPassword' and method 'resetPassword'");
    target.resetPassword = Utils.castView(view, R.id.resetPassword, "field 'resetPassword'", AppCompatButton.class);
    resetPasswordView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, which keeps
    // quick double taps from calling resetPassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetPassword(clicked);
      }
    });
    target.genericErrorTextView = Utils.findRequiredViewAsType(source, R.id.genericErrorTextView, "field 'genericErrorTextView'", TextView.class);
    target.resetLayout = Utils.findRequiredView(source, R.id.reset_layout, "field 'resetLayout'");
    target.resetSucessLayout = Utils.findRequiredView(source, R.id.reset_success, "field 'resetSucessLayout'");
    // The go-back views are looked up without casting because only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_back2, "method 'goBack2'");
    goBack2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack2(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ForgottenPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated call fail at the check above.
    this.target = null;

    target.emailEditText = null;
    target.resetPassword = null;
    target.genericErrorTextView = null;
    target.resetLayout = null;
    target.resetSucessLayout = null;

    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
    goBack2View.setOnClickListener(null);
    goBack2View = null;
  }
}
