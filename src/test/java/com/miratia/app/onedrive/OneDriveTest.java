/*
 * Drives the Office 365 flow from the library under Robolectric, which records started activities
 * but does not launch them. The test takes each recorded intent from the shadow, builds the target
 * activity from it, signs in through a web page with UserSteps.webSignIn, and feeds the login
 * result back with receiveResult. The OneDrive browser is then walked through its list fragment,
 * and opening a file shows up as a LibraryActivity intent. That intent is delivered back to the
 * still-open library controller, and the test checks for the download dialog. After sign-out, the
 * same still-open OneDriveActivity must ask for a fresh login before it opens a file. The helpers
 * wait for the dialog's auth check, fetch the list view and click its rows.
 */
package com.miratia.app.onedrive;

import static com.miratia.app.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.UserSteps;
import com.miratia.app.library.DownloadBookDialogFragment;
import com.miratia.app.library.LibraryActivity;
import com.miratia.app.models.MetricsRepository;
import com.solvavia.miratia.R;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Office 365 dialog, sign-in web page, folder browsing, a file opened as a web link, sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class OneDriveTest {

    @Test
    public void signInBrowseOpenAFileAndSignOut() throws Exception {
        ReaderApp app = UserSteps.reader();
        // Set before the library activity is built, so the activity reads this value during setup.
        new MetricsRepository(app).libraryOnBoardingDisplayed(true);
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        LibraryActivity library = controller.get();
        MicrosoftDialogFragment dialog = openOffice365(library);
        // With no OneDrive session, the auth check leaves the sign-out button hidden.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.o365_logout_btn).getVisibility());

        // No OneDrive session yet: the OneDrive button leads to the sign-in page.
        dialog.getDialog().findViewById(R.id.one_drive_btn).performClick();
        ShadowActivity shadowLibrary = shadowOf(library);
        // The login is started for result, so it is recorded in both of the shadow's queues.
        // Taking it from both queues means later peeks only see newer starts.
        await(() -> shadowLibrary.peekNextStartedActivityForResult() != null);
        Intent loginIntent = shadowLibrary.getNextStartedActivityForResult().intent;
        assertEquals(loginIntent, shadowLibrary.getNextStartedActivity());
        // Robolectric does not start the recorded activity, so the test builds it from the
        // captured intent.
        MicrosoftLoginActivity login = Robolectric.buildActivity(MicrosoftLoginActivity.class, loginIntent).setup().get();
        assertTrue(UserSteps.webSignIn(login));
        assertTrue(login.isFinishing());
        // A successful web sign-in finishes the login screen and stores a non-empty OneDrive
        // session on the app.
        assertFalse(app.getOneDriveSession().isEmpty());
        // Handing the result back to the library is what starts the OneDriveActivity, which
        // AppHost.startNext then returns.
        shadowLibrary.receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The OneDrive browser: root, then the Books folder, then a file.
        OneDriveActivity drive = (OneDriveActivity) AppHost.startNext();
        // list returns null until the fragment's view exists; the root folder shows two entries.
        await(() -> list(drive) != null && list(drive).getCount() == 2);
        assertEquals("Root", ((TextView) drive.findViewById(R.id.dir_path)).getText().toString());
        // The first root entry is the Books folder, as the path text that follows confirms. Its
        // only entry is the file tapped next.
        click(list(drive), 0);
        await(() -> list(drive).getCount() == 1);
        assertEquals("Root > Books", ((TextView) drive.findViewById(R.id.dir_path)).getText().toString());
        click(list(drive), 0);
        // The file is opened from the application context, so the intent is recorded on the app's
        // shadow rather than the activity's.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Sample.pdf", open.getStringExtra("file"));
        // The intent's data is a URL the test can fetch; its first 8 bytes are the PDF header.
        assertEquals("%PDF-1.4", read(open.getData().toString()).substring(0, 8));
        // The library (single task) takes it as a web link to download.
        controller.newIntent(open);
        await(() -> library.getSupportFragmentManager().findFragmentByTag(DownloadBookDialogFragment.class.getSimpleName()) != null);

        // Signed in now: the dialog offers sign-out, which ends the OneDrive session.
        MicrosoftDialogFragment again = openOffice365(library);
        View logout = again.getDialog().findViewById(R.id.o365_logout_btn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Sign-out dismisses the dialog, which getDialog shows by returning null.
        await(() -> again.getDialog() == null);
        // Once signed out, the auth check must fail; the predicate accepts any error.
        app.getNetworkComponent().getOneDriveAPI().checkauth().test().await().assertError(e -> true);

        // A file tapped after the session ended opens once signed in again.
        click(list(drive), 0);
        ShadowActivity shadowDrive = shadowOf(drive);
        await(() -> shadowDrive.peekNextStartedActivityForResult() != null);
        Intent relogin = shadowDrive.getNextStartedActivityForResult().intent;
        assertEquals(relogin, shadowDrive.getNextStartedActivity());
        MicrosoftLoginActivity relogged = Robolectric.buildActivity(MicrosoftLoginActivity.class, relogin).setup().get();
        assertTrue(UserSteps.webSignIn(relogged));
        shadowDrive.receiveResult(relogin, shadowOf(relogged).getResultCode(), shadowOf(relogged).getResultIntent());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // After the new sign-in result arrives, the file tapped earlier opens without another tap.
        assertEquals("Sample.pdf", shadowOf(app).getNextStartedActivity().getStringExtra("file"));
    }

    @Test
    public void signInPageWithoutADeviceSessionReportsFailure() throws Exception {
        ReaderApp app = UserSteps.reader();
        // With this device session value, the web sign-in fails.
        app.setSessionId("expired");
        MicrosoftLoginActivity login = Robolectric.buildActivity(MicrosoftLoginActivity.class).setup().get();
        assertFalse(UserSteps.webSignIn(login));
        assertTrue(login.isFinishing());
        // The default of true means a missing extra would also fail this check, so the login
        // screen must report false explicitly.
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra(MicrosoftLoginActivity.IS_AUTH_OK, true));
        assertEquals("", app.getOneDriveSession());
    }

    /** The library menu's Office 365 item, once the dialog has checked the sign-in. */
    private static MicrosoftDialogFragment openOffice365(LibraryActivity library) throws Exception {
        // The dialog is found by its simple class name as tag, and the wait ends when the auth
        // spinner is hidden. After that, the sign-out button's visibility reflects the check's
        // result.
        shadowOf(library).clickMenuItem(R.id.menu_one_drive);
        await(() -> library.getSupportFragmentManager().findFragmentByTag(MicrosoftDialogFragment.class.getSimpleName()) != null);
        MicrosoftDialogFragment dialog = (MicrosoftDialogFragment) library.getSupportFragmentManager()
                .findFragmentByTag(MicrosoftDialogFragment.class.getSimpleName());
        View progress = dialog.getDialog().findViewById(R.id.check_auth_request_spinner);
        await(() -> progress.getVisibility() == View.GONE);
        return dialog;
    }

    private static ListView list(OneDriveActivity drive) {
        OneDriveListFragment fragment = (OneDriveListFragment) drive.getSupportFragmentManager().findFragmentByTag("oneDriveListFragment");
        // Returns null both when the fragment is missing and when its view is not yet created, so
        // await can poll this before the list exists.
        return fragment == null || fragment.getView() == null ? null : fragment.getListView();
    }

    private static void click(ListView list, int position) {
        // populateItems creates the row views, so getChildAt returns a row. The position is also
        // passed as the item id.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String read(String url) throws Exception {
        // Reads the whole response body and turns it into a String with the platform's default
        // charset.
        return new String(new URL(url).openStream().readAllBytes());
    }
}
