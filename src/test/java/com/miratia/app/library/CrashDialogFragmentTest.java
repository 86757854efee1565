/*
 * Shows the crash dialog in a bare FragmentActivity and checks its positive button. When a mail
 * app can take the intent, the button starts an ACTION_SENDTO intent whose text is a crash report
 * with version and API lines. When no activity resolves that intent, the button starts nothing and
 * nothing is thrown.
 */
package com.miratia.app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CrashDialogFragmentTest {

    @Test
    public void contactSupportMailsTheCrashReport() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CrashDialogFragment fragment = CrashDialogFragment.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "crash");
        // show() only commits a fragment transaction, so the main looper is idled before
        // getDialog() can return a dialog that is already showing.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Contact support", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("send a report"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the recorded intent as it returns it, so the mail intent
        // is read only once and kept in a local.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@company.example", mail.getDataString());
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The whole report is the assertion message, so a failed line check prints the full text
        // it searched.
        assertTrue(report, report.contains("Crash report\n"));
        assertTrue(report, report.contains("App version: 2.1.1\n"));
        assertTrue(report, report.contains("Android API level: 35\n"));
    }

    @Test
    public void contactSupportWithNoMailAppDoesNotCrash() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // With activity checking on, Robolectric makes startActivity throw for an intent that no
        // activity resolves, which is the no-mail-app case; the test passes only if the fragment
        // handles that.
        shadowOf(activity.getApplication()).checkActivities(true);
        CrashDialogFragment fragment = CrashDialogFragment.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "crash");
        ShadowLooper.idleMainLooper();
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Checking is switched off again before reading, and null then shows that no intent was
        // recorded at all.
        shadowOf(activity.getApplication()).checkActivities(false);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
