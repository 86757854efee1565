/*
 * Drives the terms screen in three cases. A signed-in user first presses accept with nothing
 * ticked and gets a refusal dialog and no navigation. After ticking both boxes, the activity
 * finishes, opens the library, and the choice shows both in shared preferences and in the profile
 * the account API returns. A guest started with the NO_LOGIN extra sees no communications box and
 * ends as a logged guest. An HTTP error for a subresource of the terms page leaves the WebView on
 * the page it loaded. AppHost supplies the app and the await that polls for each outcome after a
 * click.
 */
package com.miratia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.library.LibraryActivity;
import com.solvavia.miratia.R;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Accepting the terms is stored, on the server first for a signed-in user, and leads to the
 * library.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsConditionsActivityTest {

    @Test
    public void aUsersChoiceGoesToTheServerThenIsStoredAndTheLibraryOpens() throws Exception {
        // signedIn gives an app with this account signed in, and the last check in this test reads
        // that account's profile back from the server.
        ReaderApp app = AppHost.signedIn("reader@example.com", "reading");
        TermsConditionsActivity terms = Robolectric.setupActivity(TermsConditionsActivity.class);
        terms.findViewById(R.id.accept_terms_button).performClick();
        // The first click comes with neither box ticked, so the expected outcome is the dialog,
        // not navigation; await waits until the dialog exists before its message is read.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You must accept the terms and conditions to continue.", message.getText().toString());
        // getNextStartedActivity takes the next activity off Robolectric's queue, so null here
        // means nothing was started, and the later check sees only what the second click started.
        assertNull(shadowOf(app).getNextStartedActivity());

        ((CheckBox) terms.findViewById(R.id.accept_terms)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.communications)).setChecked(true);
        terms.findViewById(R.id.accept_terms_button).performClick();
        // Finishing is the sign that the whole accept path ran, so preferences and the server are
        // read only after it.
        AppHost.await(terms::isFinishing);
        assertEquals(LibraryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences preferences = app.getSharedPreferences(ReaderApp.SHARED_PREFERENCES_NAME, 0);
        assertTrue(preferences.getBoolean(ReaderApp.PREF_ACCEPTED_TERMS, false));
        assertTrue(preferences.getBoolean(ReaderApp.PREF_ACCEPTED_COMMUNICATIONS, false));
        // The profile is fetched from the server again, which shows the acceptance was sent there
        // and not only kept in preferences.
        assertTrue(app.getNetworkComponent().getAccountAPI().getUserProfileInfo().blockingGet().acceptedTerms);
    }

    @Test
    public void aGuestsChoiceIsStoredHereOnly() throws Exception {
        // start gives an app with no one signed in, the state a guest begins from.
        ReaderApp app = AppHost.start();
        // The NO_LOGIN extra selects the guest path, where only the terms box has to be ticked.
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class,
                new Intent().putExtra("NO_LOGIN", true)).setup().get();
        assertEquals(View.GONE, terms.findViewById(R.id.communications).getVisibility());
        ((CheckBox) terms.findViewById(R.id.accept_terms)).setChecked(true);
        terms.findViewById(R.id.accept_terms_button).performClick();
        AppHost.await(terms::isFinishing);
        assertTrue(app.isGuestLogged());
        // The guest's library offers to sign in or sign up.
        LibraryActivity library = (LibraryActivity) AppHost.startNext();
        assertEquals(View.VISIBLE, library.findViewById(R.id.login_onboarding_sheet).getVisibility());
        // The default passed is true, so this passes only if false was actually written: a guest's
        // communications choice is stored as declined, not left absent.
        assertFalse(app.getSharedPreferences(ReaderApp.SHARED_PREFERENCES_NAME, 0).getBoolean(ReaderApp.PREF_ACCEPTED_COMMUNICATIONS, true));
    }

    @Test
    public void aFailedImageOnTheTermsPageKeepsThePage() throws Exception {
        AppHost.start();
        TermsConditionsActivity terms = Robolectric.setupActivity(TermsConditionsActivity.class);
        WebView page = terms.findViewById(R.id.terms_and_conditions);
        // The URL the activity loaded into the WebView at setup; the failing image path is built
        // under it.
        String termsUrl = shadowOf(page).getLastLoadedUrl();
        // The error goes straight to the page's WebViewClient as a 404 for a request that is not
        // the main frame.
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, request(termsUrl + "/logo.png"),
                new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        // An unchanged last URL shows the client loaded nothing else in reaction to the
        // subresource failure.
        assertEquals(termsUrl, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * A minimal GET request with no headers, not for the main frame, not a redirect and with no
     * gesture; only the URL varies.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
