/*
 * Shows an alert telling the reader the book has expired, which cannot be dismissed; its single
 * button finishes the hosting activity, and that is the only way out of the dialog.
 */
package com.miratia.app.reader;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;

public class ExpiredBookDialogFragment extends DialogFragment {

    public static ExpiredBookDialogFragment newInstance() {
        Bundle arguments = new Bundle();
        ExpiredBookDialogFragment fragment = new ExpiredBookDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks dismissal by back press or outside touch; the fragment's flag governs the dialog
        // it shows.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button closes the whole activity, not just the dialog.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.book_expired_title)
                .setMessage(R.string.book_expired_message)
                .setCancelable(false)
                .setPositiveButton(R.string.close, (dialog, which) -> getActivity().finish())
                .create();
    }
}
