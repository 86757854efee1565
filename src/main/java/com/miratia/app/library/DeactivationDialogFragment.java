/*
 * Asks the user to confirm logging this device out. The positive button hands off to the hosting
 * LibraryActivity to start deactivation, and the negative button only dismisses.
 */
package com.miratia.app.library;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;

public class DeactivationDialogFragment extends DialogFragment {

    public static DeactivationDialogFragment newInstance() {
        Bundle args = new Bundle();

        DeactivationDialogFragment fragment = new DeactivationDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Being cancelable lets back or an outside tap close the dialog without deactivating.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.login_title_logout_device)
                .setMessage(R.string.login_warning_logout)
                .setPositiveButton(R.string.library_menu_deactivate, (dialog, which) -> deactivate())
                .setNegativeButton(R.string.generic_cancel, (dialog, which) -> {
                    // cancel dialog
                    dismiss();
                })
                .setCancelable(true)
                .create();
    }

    /**
     * The cast assumes the host is LibraryActivity; any other host throws ClassCastException.
     */
    private void deactivate() {
        // at this point the user has allowed us to deactivate the device
        ((LibraryActivity) getActivity()).startDeactivation();
    }
}
