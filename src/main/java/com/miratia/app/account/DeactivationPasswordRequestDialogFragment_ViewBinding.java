/*
 * Wires the dialog's password field from its inflated view and clears it again on unbind.
 */
package com.miratia.app.account;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class DeactivationPasswordRequestDialogFragment_ViewBinding implements Unbinder {
  private DeactivationPasswordRequestDialogFragment target;

  public DeactivationPasswordRequestDialogFragment_ViewBinding(
      DeactivationPasswordRequestDialogFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks passwordEditText or it is not an EditText, naming the field in
    // the message.
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    DeactivationPasswordRequestDialogFragment target = this.target;
    // A second unbind fails here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEditText = null;
  }
}
