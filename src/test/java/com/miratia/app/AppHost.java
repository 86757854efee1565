package com.miratia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.miratia.app.network.requests.LoginRequest;
import com.miratia.server.BackendServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * What Android gives the app, for the tests and the Launcher: the backend stand-in, mounted
 * storage, a validated network (WorkManager's network constraint asks for one) and the storage
 * permission; for tests, WorkManager as WorkManagerTestInitHelper sets it up, running work on the
 * calling thread.
 */
public final class AppHost {

    private AppHost() {
    }

    public static ReaderApp host() throws Exception {
        BackendServer.start();
        ReaderApp app = (ReaderApp) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /**
     * Also runs the io scheduler's work on the calling thread, so that WorkManager's work runs on
     * one thread as it expects of a direct executor.
     */
    public static ReaderApp start() throws Exception {
        ReaderApp app = host();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Executor direct = Runnable::run;
        // WorkManager keeps its constraint trackers in a static, made for the application of the
        // first test that set it up; new ones are made for this test's.
        Trackers.setInstance(null);
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(direct).build(),
                new WorkManagerTaskExecutor(direct), true));
        return app;
    }

    /**
     * Signs in against the stand-in and stores the account as ReaderApp.persistLoginData does
     * after a sign-in; the device activation that comes first always fails here.
     */
    public static ReaderApp signedIn(String username, String password) throws Exception {
        ReaderApp app = start();
        String sid = app.getNetworkComponent().getAccountAPI().login(new LoginRequest(username, password)).blockingGet();
        app.persistLoginData(username, password, sid);
        return app;
    }

    /** Runs the main looper until the condition holds (network replies come back on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity the app asked for last, as Android would. */
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
