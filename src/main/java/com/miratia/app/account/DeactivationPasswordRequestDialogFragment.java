/*
 * Asks the user for a password during deactivation, and shows an incorrect-password error when it
 * is reopened after a failed attempt. The positive button stores the typed text on ReaderApp and
 * calls startDeactivation on the host, which must be a LibraryActivity. Build it only through
 * newInstance, since onCreateDialog reads the flag from the arguments that factory sets.
 */
package com.miratia.app.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.library.LibraryActivity;

public class DeactivationPasswordRequestDialogFragment extends DialogFragment {
    private static final String DEACTIVATION_PASSWORD_REQUESTED = "DEACTIVATION_PASSWORD_REQUESTED";
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;

    /**
     * failed is saved under the argument key; true makes the dialog open with the error already
     * set on the password field.
     */
    public static DeactivationPasswordRequestDialogFragment newInstance(boolean failed)
    {
        Bundle args = new Bundle();
        args.putBoolean(DEACTIVATION_PASSWORD_REQUESTED, failed);
        DeactivationPasswordRequestDialogFragment fragment = new DeactivationPasswordRequestDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The view is inflated without a parent because AlertDialog attaches it through setView.
        View dialogView = inflater.inflate(R.layout.deactivation_password_request, null, false);
        // Binding must happen before the error check below, which uses passwordEditText.
        ButterKnife.bind(this, dialogView);

        if (getArguments().getBoolean(DEACTIVATION_PASSWORD_REQUESTED))
        {
            passwordEditText.setError(getString(R.string.dactivation_error_incorrect_password));
        }

        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setTitle(R.string.deactivation_title_deactivation)
                .setPositiveButton(R.string.generic_continue, (dialogInterface, i) -> {
                    // Save the password and continue the deactivation process.
                    ReaderApp.inst().setPassword(passwordEditText.getText().toString());
                    ((LibraryActivity) getActivity()).startDeactivation();
                })
                .create();

        return alertDialog;
    }
}
