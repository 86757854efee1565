package com.miratia.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.MiratiaResourceRepository;
import com.miratia.app.models.queries.MiratiaBookWithIdQuery;
import com.miratia.app.onedrive.MicrosoftLoginActivity;
import com.solvavia.miratia.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Steps of a signed-in user's session that the tests share: the books synced into the library and
 * the Microsoft sign-in page.
 */
public final class UserSteps {

    private UserSteps() {
    }

    /** reader@example.com, signed in against the backend stand-in (AppHost). */
    public static ReaderApp reader() throws Exception {
        return AppHost.signedIn("reader@example.com", "reading");
    }

    /** The user's books synced into the library as the app does it, and one of them. */
    public static MiratiaResource book(ReaderApp app, String id) {
        app.getResourceIndexRepository().sync().blockingAwait();
        idle();
        return new MiratiaResourceRepository().get(new MiratiaBookWithIdQuery(id)).blockingGet();
    }

    /**
     * The colour of the image a cover view shows, read from its top left pixel (the host scales a
     * decoded image's size but not its pixels); 0 without one.
     */
    public static int colour(ImageView cover) {
        return cover.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    /** WorkManager starts each worker from the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the sign-in page as a WebView runs the stand-in's: its redirect sets the session cookie
     * and leads to authOK (or noDeviceSession), and the page finishes on that URL. Returns whether
     * the web view client stopped the redirect.
     */
    public static boolean webSignIn(MicrosoftLoginActivity login) throws IOException {
        WebView webView = login.findViewById(R.id.msft_web_view);
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        String next = connection.getHeaderField("Location");
        if (connection.getHeaderField("Set-Cookie") != null) {
            CookieManager.getInstance().setCookie(page, connection.getHeaderField("Set-Cookie"));
        }
        // On Android a constructed WebView allows CookieSyncManager.getInstance(); Robolectric's
        // shadow allows it only after createInstance.
        CookieSyncManager.createInstance(login);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, page, null);
        boolean stopped = client.shouldOverrideUrlLoading(webView, next);
        if (!stopped) client.onPageStarted(webView, next, null);
        client.onPageFinished(webView, next);
        return stopped;
    }
}
