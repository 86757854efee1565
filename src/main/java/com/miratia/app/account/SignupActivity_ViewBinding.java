/*
 * Wires SignupActivity's annotated fields and click handlers to views in its layout, and undoes
 * that wiring on unbind. The constructor looks up each required view, assigns it to the activity's
 * field and attaches debouncing click listeners that forward to onClickCreateAccountButton and
 * onClickAlreadyAnAccountButton. unbind clears the fields and detaches the listeners, and it may
 * run only once.
 */
package com.miratia.app.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  /**
   * View references kept only so that unbind can detach the click listeners set here.
   */
  private View view2131296454;

  private View view2131296341;

  public SignupActivity_ViewBinding(SignupActivity target) {
    // Uses the window's decor view as the lookup root, so views anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception quoting the description string if the id is missing
    // or the view has the wrong type, instead of leaving the field null.
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.passwordConfirmationEditText = Utils.findRequiredViewAsType(source, R.id.passwordConfirmationEditText, "field 'passwordConfirmationEditText'", EditText.class);
    target.genericErrorTextView = Utils.findRequiredViewAsType(source, R.id.genericErrorTextView, "field 'genericErrorTextView'", TextView.class);
    // The create button is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.createAccountButton, "field 'createAccountButton' and method 'onClickCreateAccountButton'");
    target.createAccountButton = Utils.castView(view, R.id.createAccountButton, "field 'createAccountButton'", Button.class);
    view2131296454 = view;
    // DebouncingOnClickListener drops a further tap delivered before the main thread re-enables
    // clicks, so a quick double tap does not start two signups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateAccountButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alreadyAnAccountButton, "method 'onClickAlreadyAnAccountButton'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlreadyAnAccountButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.passwordConfirmationEditText = null;
    target.genericErrorTextView = null;
    target.createAccountButton = null;

    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
