/*
 * Drives deactivation and sign-out from the library against a signed-in app whose library has
 * finished loading. Confirming deactivation from the menu finishes the library and starts
 * LoginActivity. It also removes the account, the store books and the session id, and a later
 * guest sync brings no books back. With the ActivatedDevice shadow installed, a missing password
 * makes the library ask for one. A wrong password is refused through the workflow delegate, so the
 * request dialog comes back with an error. tearDown erases activations after each test so the next
 * one starts without them.
 */
package com.miratia.app.library;

import static com.miratia.app.library.LibraryActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.adobe.reader.activation.Activation;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.adobe.rm.utils.MulticastDelegate;
import com.adobe.rmsdk.android.ShadowRMSDK_API;
import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.UserSteps;
import com.miratia.app.account.DeactivationPasswordRequestDialogFragment;
import com.miratia.app.account.LoginActivity;
import com.miratia.app.models.MetricsRepository;
import com.miratia.app.models.queries.AllBookQuery;
import com.solvavia.miratia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Deactivating the device and signing out from the library's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DeactivationTest {
    private ReaderApp app;
    private LibraryActivity library;

    @Before
    public void setUp() throws Exception {
        app = AppHost.signedIn("reader@example.com", "reading");
        new MetricsRepository(app).libraryOnBoardingDisplayed(true);
        library = Robolectric.setupActivity(LibraryActivity.class);
        // setUp waits until at least one book exists, so the later check that none exist shows
        // removal rather than a sync that had not finished.
        AppHost.await(() -> app.getResourceIndexRepository().exists(new AllBookQuery()).blockingGet());
    }

    @After
    public void tearDown() {
        Activation.eraseComputerActivations();
    }

    @Test
    public void signingOutDeactivatesEndsTheSessionRemovesTheStoreBooksAndTheAccount() throws Exception {
        shadowOf(library).clickMenuItem(R.id.menu_deactivate);
        AlertDialog confirm = (AlertDialog) dialog(library, DeactivationDialogFragment.class);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deactivation completes asynchronously; the library finishing marks the point where the
        // sign-out steps have run.
        AppHost.await(library::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AccountManager.get(app).getAccountsByType(ReaderApp.sACCOUNT_TYPE).length);
        assertFalse(app.getResourceIndexRepository().exists(new AllBookQuery()).blockingGet());
        assertNull(app.getSessionId());
        // Continuing as a guest, a sync no longer brings back the signed-out user's books.
        app.getResourceIndexRepository().sync().blockingAwait();
        // Idles after the guest sync so whatever it set off has run before the shelf is checked
        // for books again.
        UserSteps.idle();
        assertFalse(app.getResourceIndexRepository().exists(new AllBookQuery()).blockingGet());
    }

    @Test
    @Config(shadows = ActivatedDevice.class)
    public void aMissingOrWrongPasswordIsAskedForAgain() throws Exception {
        // The ActivatedDevice shadow answers this read with one record for the signed-in user, so
        // the device counts as activated for startDeactivation.
        Activation.getComputerActivationNonAnonRecords(true);
        // With no stored password, startDeactivation must ask for one, which the password request
        // dialog below confirms.
        app.setPassword(null);
        library.startDeactivation();
        AlertDialog ask = (AlertDialog) dialog(library, DeactivationPasswordRequestDialogFragment.class);
        EditText password = ask.findViewById(R.id.passwordEditText);
        // The first request carries no error, so the error checked later comes only from the
        // refused attempt.
        assertNull(password.getError());

        password.setText("not-my-password");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry reuses the same fragment tag, so the wait needs a non-null dialog that is not
        // the first one; matching the tag alone would pass at once.
        AppHost.await(() -> {
            DeactivationPasswordRequestDialogFragment again = (DeactivationPasswordRequestDialogFragment) library
                    .getSupportFragmentManager().findFragmentByTag(DeactivationPasswordRequestDialogFragment.class.getSimpleName());
            return again != null && again.getDialog() != ask && again.getDialog() != null;
        });
        EditText retry = dialog(library, DeactivationPasswordRequestDialogFragment.class).findViewById(R.id.passwordEditText);
        assertEquals("Incorrect password", retry.getError().toString());
        // The rejected password stays stored and the auxiliary-account login is kept, so a refused
        // deactivation signs nothing out.
        assertEquals("not-my-password", app.getPassword());
        assertTrue(app.isLoggedInToAuxiliaryAccount());
    }

    /**
     * A device with one activation, whose deactivation the activation service refuses for a
     * wrong password.
     */
    @Implements(RMSDK_API.class)
    public static class ActivatedDevice extends ShadowRMSDK_API {
        /**
         * Delegate captured when the deactivation workflow is created;
         * eraseComputerActivations_new calls back on it, so the workflow must be created first or
         * that call finds null.
         */
        private static MulticastDelegate workflow;

        @Implementation
        protected static int activations_getComputerActivationRecord(RMSDKWrapperCallbackParam json) {
            // A JSON array with one record, set as the object value along with the type code the
            // wrapper reads, and reported with SUCCESS.
            json.objectVal = "[{\"userId\":\"urn:uuid:reader\",\"username\":\"reader@example.com\",\"authProvider\":\"Miratia\"}]";
            json.setType(2);
            return Types.RET_CODE.SUCCESS.ordinal();
        }

        @Implementation
        protected static long activations_createDeactivationWorkflow(long activationWorkflow, MulticastDelegate delegate) {
            workflow = delegate;
            // A non-zero handle, which is passed back to eraseComputerActivations_new.
            return 1;
        }

        @Implementation
        protected static int activations_eraseComputerActivations_new(long handle, String userName, String password, String loginMethod, String licensor) {
            // Reports the password-error state through the captured delegate, passing the same
            // handle, and then returns FAILED.
            workflow.invoke(Types.DEACTIVATION_STATE.DS_PASSWORD_ERROR.ordinal(), handle, null, null);
            return Types.RET_CODE.FAILED.ordinal();
        }
    }
}
