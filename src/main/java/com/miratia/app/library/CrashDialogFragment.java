/*
 * Offers, after a crash, to open an email app with a prefilled support message, or to dismiss. The
 * contact button builds an ACTION_SENDTO mailto intent. The body ends with the text from
 * getReportData: the app version name, the device maker and name, the SDK level, and the current
 * date and time.
 */
package com.miratia.app.library;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;

import java.text.DateFormat;
import java.util.Date;

import timber.log.Timber;

public class CrashDialogFragment extends DialogFragment {
    public static CrashDialogFragment newInstance() {
        Bundle args = new Bundle();
        CrashDialogFragment fragment = new CrashDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The builder gets a ContextThemeWrapper so that the dialog uses the given style resource
        // instead of the fragment's plain context theme.
        return new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppRatingAlertDialog))
            .setTitle(R.string.crash_dialog_title)
            .setMessage(R.string.crash_dialog_message)
            .setPositiveButton(R.string.crash_dialog_contact, (dialog, which) -> {
                Uri supportUri = Uri.parse("mailto:support@company.example");

                Intent intent = new Intent(Intent.ACTION_SENDTO, supportUri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Support - Android crash");
                intent.putExtra(Intent.EXTRA_TEXT, "Please briefly describe the issue\n\n\n" + getReportData());
                // startActivity throws ActivityNotFoundException when no app handles mailto; that
                // is logged and the dialog simply closes.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.e(e);
                }
            })
            .setNegativeButton(R.string.crash_dialog_dismiss, (dialog, which) -> {
                // cancel dialog
            })
            .create();
    }

    private String getReportData() {
        StringBuilder msg = new StringBuilder();
        msg.append("Crash report\n");
        // The version lookup is wrapped so that any failure is logged and the report goes on
        // without the version line.
        try {
            msg.append(getString(R.string.report_version, getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName));
        } catch (Exception e) {
            Timber.e(e);
        }
        msg.append(getString(R.string.report_device, Build.MANUFACTURER, Build.DEVICE));
        msg.append(getString(R.string.report_os, Build.VERSION.SDK_INT));
        // The timestamp is taken when the contact button is pressed, in medium date and time style
        // for the default locale.
        msg.append(getString(R.string.report_date, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date())));
        return msg.toString();
    }
}
