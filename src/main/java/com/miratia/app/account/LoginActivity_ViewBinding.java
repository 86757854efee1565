/*
 * Binds LoginActivity's email field, guest button and message banner from a root view. It routes
 * clicks on the guest and forgot-password buttons to the activity through listeners that ignore
 * rapid repeat taps. unbind undoes this once, clearing the activity's fields and both listeners; a
 * second call throws.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View guestButtonClickView;

  private View forgotPasswordClickView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // With only the activity given, the window's decor view is the search root, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or has the wrong type, naming the field in the
    // message.
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.auxiliary_account_edittext_username, "field 'emailEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.guest_button, "field 'guestButton' and method 'onGuestClick'");
    target.guestButton = Utils.castView(view, R.id.guest_button, "field 'guestButton'", AppCompatButton.class);
    // The view is kept so unbind can remove its listener.
    guestButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGuestClick();
      }
    });
    target.genericErrorTextView = Utils.findRequiredViewAsType(source, R.id.genericErrorTextView, "field 'genericErrorTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.forgotPasswordButton, "method 'onForgotPasswordClick'");
    forgotPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.emailEditText = null;
    target.guestButton = null;
    target.genericErrorTextView = null;

    guestButtonClickView.setOnClickListener(null);
    guestButtonClickView = null;
    forgotPasswordClickView.setOnClickListener(null);
    forgotPasswordClickView = null;
  }
}
