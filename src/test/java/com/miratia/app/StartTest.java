package com.miratia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import com.adobe.rm.DevicePaths;
import com.miratia.app.account.AuthenticatorService;
import com.miratia.app.account.LoginActivity;
import com.miratia.app.library.LibraryActivity;
import com.solvavia.miratia.R;

import io.realm.Realm;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start-up in ReaderApp, the splash screen's routing and the system account
 * the app keeps its sign-in in; and MainActivity, which sets the SDK up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ReaderApp app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
    }

    @Test
    public void startUpSetsUpPathsChannelsAndDataAndRestoresTheStoredAccount() {
        // The SDK's ACSM directory lies under the app's external files directory, on the storage
        // AppHost mounts.
        assertTrue(DevicePaths.getACSMDirectoryPath().startsWith(app.getExternalFilesDir(null).getPath()));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(ReaderApp.DATA_SYNC_CHANNEL));
        assertNotNull(notifications.getNotificationChannel(ReaderApp.FULFILLMENT_CHANNEL));
        // Opening and closing the default Realm checks that start-up configured one; the close
        // releases the instance.
        Realm.getDefaultInstance().close();

        app.persistLoginData("reader@example.com", "reading", "session-1");
        AccountManager accounts = AccountManager.get(app);
        // The session id and password kept in the account's user data must differ from the plain
        // values.
        assertNotEquals("session-1", accounts.getUserData(app.getAccount(), "session_id"));
        assertNotEquals("reading", accounts.getUserData(app.getAccount(), "password"));

        // A later start finds the account again, decrypted.
        app.setAccount(null);
        app.setPassword(null);
        app.setSessionId(null);
        // With the in-memory copies cleared, these values can come only from the stored account.
        assertTrue(app.isLoggedIn());
        assertEquals("reader@example.com", app.getUsername());
        assertEquals("reading", app.getPassword());
        assertEquals("session-1", app.getSessionId());
    }

    @Test
    public void splashSendsANewUserToSignInAndASignedInOneToTheLibraryWithTheLink() {
        Robolectric.setupActivity(SplashActivity.class);
        // With nothing stored, the splash screen routes to sign-in.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.persistLoginData("reader@example.com", "reading", "session-1");
        Uri link = Uri.parse("https://books.example/book.epub");
        // When the user is signed in, a splash started by a VIEW link hands the link to the
        // library and finishes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSystemFindsTheAccountAuthenticator() throws Exception {
        // This is the action the system binds account authenticators by, limited to this package.
        Intent bind = new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA);
        assertEquals(AuthenticatorService.class.getName(), service.serviceInfo.name);
        XmlResourceParser xml = app.getResources().getXml(R.xml.authenticator);
        // Skips ahead to the first start tag, the root element that holds android:accountType.
        while (xml.getEventType() != XmlResourceParser.START_TAG) {
            xml.next();
        }
        assertEquals(ReaderApp.sACCOUNT_TYPE, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        // Binding with the same intent must yield a binder.
        assertNotNull(Robolectric.setupService(AuthenticatorService.class).onBind(bind));
    }

    @Test
    public void mainActivitySetsUpTheSdkAndCopiesTheTestImage() {
        File copy = new File(app.getExternalFilesDir(null), "test.jpg");
        // The image is absent before MainActivity runs, so a non-empty copy afterwards shows that
        // MainActivity wrote it.
        assertFalse(copy.exists());
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(copy.length() > 0);
        assertNotNull(app.getAdobeRMComponent());
    }
}
