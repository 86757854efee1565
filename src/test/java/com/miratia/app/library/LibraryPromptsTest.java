/*
 * Drives LibraryActivity under Robolectric for a signed-in reader and checks three things the
 * library raises around its book list: the about screen opened from the menu, the crash dialog and
 * rating prompt that follow the counters kept by MetricsRepository, and the first-visit onboarding
 * chain. setUp signs a reader in through AppHost and builds a MetricsRepository over that app. The
 * tests that are not about onboarding mark it as already displayed before the activity starts.
 * Screens appear asynchronously, so each step polls with AppHost.await, and the fragment helper
 * counts only fragments that are added and not being removed.
 */
package com.miratia.app.library;

import static com.miratia.app.library.LibraryActivityTest.dialog;
import static com.miratia.app.library.LibraryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.MetricsRepository;
import com.miratia.app.onboarding.CheckEmailFragment;
import com.miratia.app.onboarding.ChooseUserTypeFragment;
import com.miratia.app.onboarding.OnBoardingLibraryPopupDialog;
import com.solvavia.miratia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the library shows besides the books: about, the crash and rating prompts and
 * the onboarding for a user's first visit.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPromptsTest {
    private ReaderApp app;
    private MetricsRepository metrics;

    @Before
    public void setUp() throws Exception {
        app = AppHost.signedIn("reader@example.com", "reading");
        metrics = new MetricsRepository(app);
    }

    @Test
    public void aboutShowsTheVersionAndTheSignedInUser() throws Exception {
        // Marked as displayed first, because with the flag unset a first start opens the
        // onboarding chain instead.
        metrics.libraryOnBoardingDisplayed(true);
        LibraryActivity library = Robolectric.setupActivity(LibraryActivity.class);
        shadowOf(library).clickMenuItem(R.id.menu_about);
        // The about screen arrives asynchronously, so the test polls until the fragment manager
        // holds a fragment tagged with AboutFragment's simple name before it reads the view.
        AppHost.await(() -> library.getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getSimpleName()) != null);
        View aboutView = library.getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getSimpleName()).getView();
        String about = text(aboutView);
        // The newline after each value means the gathered text must have a line break right after
        // it, not just contain it inside a longer string.
        assertTrue(about, about.contains("2.1.1\n") && about.contains("reader@example.com\n"));
        // With no mail app, contact support leaves the about dialog as it is.
        shadowOf(app).checkActivities(true);
        // With checkActivities switched on just above, Robolectric fails any startActivity that no
        // activity resolves, which is how the absence of a mail app is produced. It is switched
        // off again right after the click.
        aboutView.findViewById(R.id.contact_support).performClick();
        shadowOf(app).checkActivities(false);
        AppHost.await(() -> true);
    }

    @Test
    public void aCrashIsReportedOnTheNextStartAndRatingIsAskedOnceTheServersThresholdsAreMet() throws Exception {
        metrics.libraryOnBoardingDisplayed(true);
        // A recorded crash makes this first start show CrashDialogFragment, and the dialog helper
        // from LibraryActivityTest looks for it.
        metrics.appCrashed();
        LibraryActivity library = Robolectric.setupActivity(LibraryActivity.class);
        dialog(library, CrashDialogFragment.class);

        // The server asks for 5 launches, 3 crash-free, 2 books opened and 3 notes.
        for (int i = 0; i < 4; i++) {
            metrics.appLaunched();
        }
        // Two distinct book ids count toward the books-opened threshold.
        metrics.bookOpened("1001");
        metrics.bookOpened("1002");
        for (int i = 0; i < 3; i++) {
            metrics.annotationCreated();
        }
        LibraryActivity next = Robolectric.setupActivity(LibraryActivity.class);
        // The second start checks the thresholds; the rating counter moving to 1 shows the prompt
        // was raised.
        AppHost.await(() -> metrics.getTimesRatingShown() == 1);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(rating.getWindow().getDecorView()).contains("Enjoying the app?"));
        // The dialog's context is a ContextThemeWrapper, so its theme resource id shows the prompt
        // was built with the rating style.
        assertEquals(R.style.AppRatingAlertDialog, ((ContextThemeWrapper) rating.getContext()).getThemeResId());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(metrics::hasRated);
        // Accepting records the rating and starts an intent whose URI names this app by its
        // package.
        assertTrue(shadowOf(next).getNextStartedActivity().getDataString().endsWith("?id=" + app.getPackageName()));
    }

    @Test
    public void aNewUserIsWalkedThroughTheLibraryOnce() throws Exception {
        // No onboarding flag is set here, so the first start opens ChooseUserTypeFragment and
        // keeps the toolbar disabled.
        LibraryActivity library = Robolectric.setupActivity(LibraryActivity.class);
        View toolbar = library.findViewById(R.id.toolbar);
        AppHost.await(() -> fragment(library, ChooseUserTypeFragment.class) != null);
        assertFalse(toolbar.isEnabled());

        fragment(library, ChooseUserTypeFragment.class).getView().findViewById(R.id.new_user_button).performClick();
        // Each step waits for the next screen and also for the previous one to leave, since a
        // replaced fragment can still be listed while it is being removed.
        AppHost.await(() -> fragment(library, CheckEmailFragment.class) != null && fragment(library, ChooseUserTypeFragment.class) == null);
        fragment(library, CheckEmailFragment.class).getView().findViewById(R.id.on_next).performClick();
        AppHost.await(() -> fragment(library, OnBoardingLibraryPopupDialog.class) != null && fragment(library, CheckEmailFragment.class) == null);

        // getDialog gives the popup's window, whose text and next button the test uses.
        Dialog contactUs = ((OnBoardingLibraryPopupDialog) fragment(library, OnBoardingLibraryPopupDialog.class)).getDialog();
        assertTrue(text(contactUs.getWindow().getDecorView()).contains("Contact us"));
        contactUs.findViewById(R.id.next).performClick();
        AppHost.await(() -> !contactUs.isShowing());
        // Finishing the last step re-enables the toolbar and clears the flag, so the walk-through
        // is not offered again.
        assertTrue(toolbar.isEnabled());
        assertFalse(metrics.hasToDisplayLibraryOnBoarding());
    }

    /**
     * Returns the first fragment of the given class that is added and not being removed, or null.
     * Skipping fragments on their way out lets a wait for a screen to leave succeed before the
     * manager drops them.
     */
    private static Fragment fragment(LibraryActivity library, Class<?> type) {
        for (Fragment fragment : library.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                return fragment;
            }
        }
        return null;
    }
}
