/*
 * Hosts a web view that clears its cookies, cache and history and then loads the OneDrive login
 * endpoint, with the app's session id appended as the sid parameter. The web view client checks
 * each finished page's URL. A URL containing authOK stores the session cookie and finishes with
 * IS_AUTH_OK true, and one containing noDeviceSession stores it and finishes with IS_AUTH_OK
 * false. Both outcomes return RESULT_OK together with the OneNote passed in at launch, if there
 * was one. A static field exposes the live instance through inst().
 */
package com.miratia.app.onedrive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.network.APIEndpoints;

import timber.log.Timber;

public class MicrosoftLoginActivity extends AppCompatActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so it holds the most recently created live instance.
	 */
	public static MicrosoftLoginActivity inst() {
		return sInstance;
	}
	private static MicrosoftLoginActivity sInstance;
	/**
	 * This is the extra key for the OneNote parcelable, which is read from the launch intent and
	 * written back into the result.
	 */
	public static String ONE_NOTE = "OneNote";
	public static final String IS_AUTH_OK = "isAuthOk";
	private boolean mIsAuthOK = false;
	/**
	 * Callers pass this request code to startActivityForResult, and MicrosoftDialogFragment
	 * matches it in onActivityResult.
	 */
	public final static int MSFT_REQUEST_CODE = 1;
	private OneNote mNote;

	public void onAuthOK(OneNote note) {
		mIsAuthOK = true;
		Intent intent = new Intent();

		// The note put here is the one read from the launch intent, and it is skipped when the
		// caller passed none.
		if ( mNote != null ) {
			intent.putExtra(ONE_NOTE, mNote);
		}

		// Hands back what the caller gave, such as the OneDrive item to open.
		intent.putExtras(getIntent());
		// This extra is written after the caller's extras are copied, so it replaces any
		// IS_AUTH_OK value the caller sent.
		intent.putExtra( IS_AUTH_OK, true );

		setResult(Activity.RESULT_OK, intent);

		//
		// Clean up
		//
		WebView wv = (WebView)findViewById(R.id.msft_web_view);

		// The web view is torn down before finish so that it stops loading further pages.
		if (wv != null) {
			wv.removeAllViews();
			wv.destroy();
		}

		finish();
	}

	public void onAuthFailed(OneNote note) {

		mIsAuthOK = false;
		Intent intent = new Intent();

		if ( mNote != null ) {
			intent.putExtra(ONE_NOTE, mNote);
		}

		intent.putExtra( IS_AUTH_OK, false );

		// RESULT_OK is used for failure as well, so callers tell the two outcomes apart by the
		// IS_AUTH_OK extra, which is false here.
		setResult(Activity.RESULT_OK, intent);

		//
		// Clean up
		//
		WebView wv = (WebView)findViewById(R.id.msft_web_view);

		if (wv != null) {
			 wv.removeAllViews();
			 wv.destroy();
		}

		finish();
	}


	@Override
	public void onDestroy() {
		WebView wv = (WebView)findViewById(R.id.msft_web_view);

		if ( wv != null ) {
			wv.removeAllViews();
			wv.destroy();
		}

		// The static is cleared only when it still points at this instance, so a newer instance
		// created before this one is destroyed stays reachable.
		if ( sInstance == this ) {
			sInstance = null;
		}

		super.onDestroy();
	}

	//
	// Drops the query string so that session ids are not logged.
	//
	private static String withoutQuery(String url) {
		if (url == null) {
			return null;
		}
		// Example: "a/b?sid=1" becomes "a/b", and a URL without '?' is returned unchanged.
		int query = url.indexOf('?');
		return query < 0 ? url : url.substring(0, query);
	}

	private class MicrosoftWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true stops the web view from loading any URL that contains authOK in
			// exactly that case; every other URL loads normally.
			return (url.contains("authOK"));
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view,request,errorResponse);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			Timber.d("onPageFinished: %s", withoutQuery(url));

			// Matching here ignores case, so authok or AUTHOK also counts. The cookie is stored
			// before finishing, so it is saved for both outcomes.
			if ( url.toLowerCase().contains("authOK".toLowerCase() )){
				syncCookies(url);
				onAuthOK(mNote);
			} else if ( url.toLowerCase().contains("noDeviceSession".toLowerCase() )) {
				syncCookies(url);
				onAuthFailed(mNote);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Timber.d("Page load started: %s", withoutQuery(url));
			super.onPageStarted(view, url, favicon);
		}

		//
		// Persists the web view's session cookie for the given url.
		//
		public void syncCookies(String url) {
			String cookies = null;

			// On API 22 and above the cookie manager is read directly. Below that, a
			// CookieSyncManager created against the application instance brackets the read and is
			// synced afterwards.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				Timber.d("Using syncCookies code for API >=%s", String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
				cookies = CookieManager.getInstance().getCookie(url);
				Timber.d("Cookies:%s", cookies != null ? "present" : "none");
			} else {
				Timber.d("Using syncCookies code for API <%s", String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
				CookieSyncManager csm = CookieSyncManager.createInstance(ReaderApp.inst());
				csm.startSync();
				cookies = CookieManager.getInstance().getCookie(url);
				Timber.d("Cookies:%s", cookies != null ? "present" : "none");
				csm.stopSync();
				csm.sync();
			}

			// If there is no cookie for this URL, there is nothing to persist.
			if ( cookies == null ) {
				return;
			}

			// The cookie string is handed to the application, which stores it as the web view
			// session cookie.
			ReaderApp.inst().persistWebViewSessionCookie( cookies );
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		// The up arrow finishes without setting a result, so the caller receives RESULT_CANCELED.
		if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		initializeInstance(savedInstanceState);
	}

	private void initializeInstance(Bundle savedInstanceState) {
		sInstance = this;
		mNote = (OneNote) getIntent().getParcelableExtra(ONE_NOTE);

		String miratiaID = ReaderApp.get(this).getSessionId();
		String url = APIEndpoints.ONEDRIVE_LOGIN + "?sid=" + miratiaID;
		setContentView(R.layout.msft_login_layout);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar( toolbar );
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		MicrosoftWebViewClient webViewClient = new MicrosoftWebViewClient();
		WebView webView=((WebView)findViewById(R.id.msft_web_view));
		WebSettings webSettings= webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowContentAccess(true);

		// Turning off the cache and clearing both the cache and the history make each launch fetch
		// the login page afresh.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		webView.clearCache(true);
		webView.clearHistory();

		//
		// Always clear cookies - potential minor issue: will delete any
		// cookies for the reader too
		//
		clearCookies();
		// The load is issued after clearCookies is called, so the login page should not see
		// cookies left from an earlier session.
		webView.loadUrl(url);
	}

	public static void clearCookies()
	{
		// removeAllCookies runs with a null callback, so its completion is not reported, and flush
		// then writes the cookie store's current state to disk.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
	}
}
