package com.miratia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.solvavia.miratia.R;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign in, create an account, reset the password and continue as a guest, from the
 * login screen against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ReaderApp app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh host, with WorkManager and the io scheduler running on the
        // calling thread.
        app = AppHost.start();
    }

    @Test
    public void signInChecksTheFieldsThenTheServerThenStopsAtTheRefusedActivation() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView message = login.findViewById(R.id.genericErrorTextView);
        // The message is checked right after the click with no wait, so the empty-field check
        // answers synchronously.
        login.findViewById(R.id.auxiliary_account_login_button).performClick();
        assertEquals("Enter your email and password.", message.getText().toString());

        signIn(login, "reader@example.com", "wrong");
        // A wrong password sets its message only once the reply comes back on the main looper.
        AppHost.await(() -> message.getText().toString().equals("Incorrect email or password."));

        signIn(login, "reader@example.com", "reading");
        AppHost.await(() -> message.getText().toString().startsWith("Activation refused"));
        // The refused activation leaves the auxiliary account signed out and starts no activity.
        assertFalse(app.isLoggedInToAuxiliaryAccount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signUpCreatesTheAccountAndComesBackToSignIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.createAccountButton).performClick();
        // Sign-up is started for a result. Its intent is reused to build the screen here, so the
        // result can be fed back to the login screen under the same request.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, request).setup().get();

        EditText name = signup.findViewById(R.id.nameEditText);
        EditText email = signup.findViewById(R.id.emailEditText);
        signup.findViewById(R.id.createAccountButton).performClick();
        // Submitting the empty form reports the missing name first.
        AppHost.await(() -> name.getError() != null);
        assertEquals("Enter your name.", name.getError().toString());

        name.setText("Ben Page");
        email.setText("reader@example.com");
        ((EditText) signup.findViewById(R.id.passwordEditText)).setText("secret1");
        ((EditText) signup.findViewById(R.id.passwordConfirmationEditText)).setText("secret1");
        signup.findViewById(R.id.createAccountButton).performClick();
        // The address the other tests sign in with is rejected as already taken.
        AppHost.await(() -> email.getError() != null);
        assertEquals("An account with this email address already exists", email.getError().toString());

        email.setText("ben.page@example.com");
        signup.findViewById(R.id.createAccountButton).performClick();
        // A new address succeeds, and the screen finishes with RESULT_OK.
        AppHost.await(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());

        // Back on the login screen the new account signs in: the server takes it, the activation
        // does not.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(signup).getResultIntent());
        // Handing the result back fills in the username with the new address and starts a sign-in,
        // which ends at the refused activation like the others.
        assertEquals("ben.page@example.com", ((EditText) login.findViewById(R.id.auxiliary_account_edittext_username)).getText().toString());
        TextView message = login.findViewById(R.id.genericErrorTextView);
        AppHost.await(() -> message.getText().toString().startsWith("Activation refused"));
    }

    @Test
    public void resetPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.auxiliary_account_edittext_username)).setText("nobody@example.com");
        login.findViewById(R.id.forgotPasswordButton).performClick();
        // The forgot-password click starts a new screen, and startNext builds it from the app's
        // last started intent.
        ForgottenPasswordActivity reset = (ForgottenPasswordActivity) AppHost.startNext();
        TextView message = reset.findViewById(R.id.genericErrorTextView);

        reset.findViewById(R.id.resetPassword).performClick();
        // The error line stays hidden until the reply for the unknown address arrives.
        AppHost.await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("There is no account with this email address", message.getText().toString());

        ((EditText) reset.findViewById(R.id.emailEditText)).setText("reader@example.com");
        reset.findViewById(R.id.resetPassword).performClick();
        // On success the reset_success view shows, and the same message line carries the
        // confirmation.
        AppHost.await(() -> reset.findViewById(R.id.reset_success).getVisibility() == View.VISIBLE);
        assertEquals("We have sent a password reset link to reader@example.com", message.getText().toString());
    }

    @Test
    public void aGuestMayGoOnOnceBooksAreStoredButMustAcceptTheTermsFirst() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With no stored books, the guest option is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.guest_button).getVisibility());

        // A sideloaded, downloaded Resource written to the default Realm serves as the stored
        // book; try-with-resources closes the instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            Resource book = new Resource();
            book.setId("local");
            book.setType("sideloaded");
            book.setDownloadStatus("downloaded");
            realm.copyToRealm(book);
            realm.commitTransaction();
        }
        // A new LoginActivity is set up so that its guest button reflects the stored book.
        login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.guest_button).performClick();
        // Peeking leaves the intent queued for the get that follows.
        AppHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(TermsConditionsActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen opens without sign-in and with the opt-in disabled.
        assertTrue(terms.getBooleanExtra("NO_LOGIN", false));
        assertTrue(terms.getBooleanExtra(TermsConditionsActivity.DISABLE_OPTIN_EXTRA, false));
    }

    /**
     * Fills in both fields and clicks sign-in. The outcome arrives asynchronously, so callers
     * await it.
     */
    private static void signIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.auxiliary_account_edittext_username)).setText(username);
        ((EditText) login.findViewById(R.id.auxiliary_account_edittext_password)).setText(password);
        login.findViewById(R.id.auxiliary_account_login_button).performClick();
    }
}
