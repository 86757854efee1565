/*
 * Shows the terms page in a WebView, records whether the user accepts the terms and opts into
 * communications, then moves on to the library screen. setupWebView loads the remote page, sends
 * every link tap to an external app and falls back to a bundled copy on failure. Accepting
 * requires the terms checkbox to be checked. For logged-out users the choices are stored in shared
 * preferences only, while for logged-in users they must first be saved through the account API,
 * and local storage and navigation follow only on success. onDestroy disposes any pending request.
 */
package com.miratia.app.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.library.LibraryActivity;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.requests.UserProfileInfoRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TermsConditionsActivity extends AppCompatActivity {


    public static final String DISABLE_OPTIN_EXTRA = "DISABLE_OPTIN_EXTRA";
    @BindView(R.id.accept_terms)
    AppCompatCheckBox acceptTerms;

    @BindView(R.id.communications)
    AppCompatCheckBox communications;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.loading_layout)
    View loadingLayout;

    @BindView(R.id.terms_and_conditions)
    WebView termsConditionsWebView;

    private CompositeDisposable compositeDisposable;
    private NetworkComponent2 networkComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkComponent = ReaderApp.get(this).getNetworkComponent();
        compositeDisposable = new CompositeDisposable();

        // The layout must be set before ButterKnife.bind and setupWebView, since both need the
        // inflated views.
        setContentView(R.layout.termsconditions_activity);
        ButterKnife.bind(this);

        setupWebView();

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        communications.setMovementMethod(LinkMovementMethod.getInstance());
        acceptTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // The opt-in checkbox is hidden for logged-out users, but updateTermsLocally still stores
        // its current state.
        if (!ReaderApp.inst().isLoggedIn()) {
            communications.setVisibility(View.GONE);
        }
    }

    private void setupWebView() {
        termsConditionsWebView.getSettings().setAppCachePath(getCacheDir().toString());
        termsConditionsWebView.getSettings().setAppCacheEnabled(true);

        // Online, the normal cache rules apply; offline, LOAD_CACHE_ELSE_NETWORK serves a cached
        // copy when one exists.
        if (ReaderApp.isOnline(this)) {
            termsConditionsWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            termsConditionsWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        termsConditionsWebView.loadUrl("https://app.reader.example/tcs");
        termsConditionsWebView.setWebViewClient(new WebViewClient() {

            // Every navigation from inside the page opens in an external app via ACTION_VIEW;
            // returning true stops the WebView from loading it itself.
            private boolean processUrl(String urlStr) {
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                startActivity(launchBrowser);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return processUrl(request.getUrl().toString());
            }

            // The older String overload is kept alongside the request-based one, so link taps are
            // intercepted on either callback path.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                return processUrl(urlStr);
            }

            // Hides the loading overlay when any page finishes, including the bundled fallback.
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only an HTTP error on the terms page itself switches to the bundled copy; errors
                // on its sub-resources are ignored.
                if (request.getUrl().toString().equals("https://app.reader.example/tcs")) {
                    termsConditionsWebView.loadUrl("file:///android_asset/terms/tcs.html");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error on any resource loads the bundled copy in place of the remote page.
                termsConditionsWebView.loadUrl("file:///android_asset/terms/tcs.html");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Fall back to the bundled copy only when the terms page itself fails
                if (request.getUrl().toString().equals("https://app.reader.example/tcs")) {
                    termsConditionsWebView.loadUrl("file:///android_asset/terms/tcs.html");
                }
            }
        });
    }

    @OnCheckedChanged(R.id.communications)
    public void onCommunicationsChange(CompoundButton buttonView, boolean isChecked) {
        // Each toggle writes optedIn at once, before the terms are accepted; updateTermsLocally
        // writes it again on acceptance.
        SharedPreferences preferences = getSharedPreferences("viewerPreferences", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("optedIn", isChecked).apply();
    }

    @OnClick(R.id.accept_terms_button)
    public void onAcceptTermsClicked(View v) {
        // If the terms box is unchecked, only an explanatory dialog is shown and the user stays on
        // this screen.
        if (acceptTerms.isChecked()) {
            updateTerms();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.privacy_title_terms_and_conditions);
            alertDialog.setMessage(R.string.privacy_error_must_accept);
            alertDialog.setPositiveButton(R.string.generic_ok, null);
            alertDialog.show();
        }
    }

    private void updateTerms() {
        // Logged-out users save locally and continue at once; for logged-in users the server is
        // called first, and preferences change only after it succeeds.
        if (!ReaderApp.inst().isLoggedIn()) {
            updateTermsLocally();
            startNextActivity();
        } else {
            updateTermsOnline();
        }
    }

    private void updateTermsOnline() {
        if (!ReaderApp.inst().isOnline()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.privacy_title_terms_and_conditions);
            alertDialog.setMessage(R.string.generic_error_no_internet);
            alertDialog.setPositiveButton(R.string.generic_ok, null);
            alertDialog.show();
            return;
        }

        // Sends both checkbox states. The success handler stores the same values locally before
        // navigating, while the error handler only shows a dialog, so the user can try again.
        Disposable disposable = networkComponent.getAccountAPI().setUserProfileInfo(new UserProfileInfoRequest(acceptTerms.isChecked(), communications.isChecked()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    updateTermsLocally();
                    startNextActivity();
                }, throwable -> {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(R.string.privacy_title_terms_and_conditions);
                    alertDialog.setMessage(R.string.generic_error_server);
                    alertDialog.setPositiveButton(R.string.generic_ok, null);
                    alertDialog.show();
                });
        compositeDisposable.add(disposable);

    }

    private void updateTermsLocally() {
        SharedPreferences preferences = getSharedPreferences("viewerPreferences", Context.MODE_PRIVATE);
        // Both flags go through one editor, so they are stored together; apply writes them
        // asynchronously.
        preferences
                .edit()
                .putBoolean("termsAccepted", acceptTerms.isChecked())
                .putBoolean("optedIn", communications.isChecked())
                .apply();
    }

    protected void startNextActivity() {
        final Intent intent = new Intent(this, LibraryActivity.class);
        // fillIn with flags 0 merges the launching intent's extras and copies fields this new
        // intent leaves unset, such as action and data, so LibraryActivity receives what this
        // screen was started with.
        intent.fillIn(getIntent(), 0);
        startActivity(intent);
        // finish removes this screen, so pressing back from the library does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so a late response cannot store preferences or start
        // LibraryActivity from a destroyed screen.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
