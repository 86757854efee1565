package com.miratia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.miratia.app.models.MiratiaSyncBooksWorker;
import com.miratia.app.network.requests.LoginRequest;
import com.miratia.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's ReaderApp, then
 * SplashActivity, then each activity the app starts in turn; prints the screen it lands on. Not a
 * test; run it with
 *   mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 * -Dstart.account=user:password first signs in against the backend stand-in, stores the account
 * as ReaderApp.persistLoginData stores it after a sign-in (the device activation that precedes it
 * always fails here) and syncs the user's books, as LoginActivity goes on. -Dstart.link=uri starts from a link, as DeepLinkingActivity receives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        // The host's part (AppHost), and WorkManager set up as its initializer does in an app's
        // merged manifest.
        ReaderApp app = AppHost.host();
        System.out.println("Backend stand-in at " + BackendServer.start().url());
        WorkManager.initialize(app, new Configuration.Builder().build());

        String account = System.getProperty("start.account");
        if (account != null) {
            String[] credentials = account.split(":", 2);
            String sid = app.getNetworkComponent().getAccountAPI()
                    .login(new LoginRequest(credentials[0], credentials[1])).blockingGet();
            app.persistLoginData(credentials[0], credentials[1], sid);
            // As LoginActivity goes on after a sign-in: the user's books are synced.
            boolean[] synced = {false};
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    synced[0] = true;
                }
            }, new IntentFilter(MiratiaSyncBooksWorker.SYNC_BOOKS_FINISHED));
            app.getResourceIndexRepository().sync().blockingAwait();
            for (int i = 0; i < 500 && !synced[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        if (System.getProperty("start.link") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.link"))).setClass(app, DeepLinkingActivity.class);
        }
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(app);
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Runs the main looper until the app starts another activity, or for three seconds while the
     * screen's network calls and background work come back.
     */
    private static void settle(ReaderApp app) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && shadowOf(app).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                System.out.println(indent + textView.getText());
            } else if (view instanceof EditText && textView.getHint() != null) {
                System.out.println(indent + "[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
