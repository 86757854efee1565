/*
 * Application object that starts the app's services and holds its shared state. onCreate sets up
 * crash reporting, notification channels, an RxJava error handler, the static instance, the stored
 * account and the Realm database, then starts TrueTime syncing. The AdobeRM component, network
 * component, resource index repository and tracker are built lazily on first request.
 * initializeRMSDK also starts watching the system download provider and connectivity changes, and
 * feeds download URIs to DownloadManagerHelper. Login state lives in fields mirrored in
 * AccountManager, with password and session id encrypted through SecurityUtil, while a session
 * cookie value is kept in SharedPreferences.
 */
package com.miratia.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.adobe.rm.AdobeRM;
import com.adobe.rm.AdobeRMComponent;
import com.adobe.rm.AdobeRMModule;
import com.adobe.rm.DaggerAdobeRMComponent;
import com.adobe.rm.DevicePaths;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.instacart.library.truetime.TrueTimeRx;
import com.jacksonandroidnetworking.JacksonParserFactory;
import com.miratia.app.analytics.Tracker;
import com.miratia.app.analytics.TrackingGateway;
import com.miratia.app.fulfillment.DownloadManagerHelper;
import com.miratia.app.migrations.MiratiaRealmMigration;
import com.miratia.app.models.DataModule;
import com.miratia.app.models.MiratiaResourceRepository;
import com.miratia.app.models.MetricsRepository;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.SideloadedResourceRepository;
import com.miratia.app.models.queries.QueuedResourcesQuery;
import com.miratia.app.network.ApiHeader;
import com.miratia.app.network.DaggerNetworkComponent2;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.utils.SecurityUtil;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import timber.log.Timber;

public class ReaderApp extends VisibleReaderApp {

	public static final String PREF_ACCEPTED_COMMUNICATIONS = "optedIn";
	/**
	 * Key of the boolean read by isGuestLogged; when it is true and no auxiliary account exists,
	 * the user counts as a guest.
	 */
	public static final String PREF_ACCEPTED_TERMS = "termsAccepted";


	// Account Information
	private static final String SESSION_ID = "session_id";
	/**
	 * AccountManager user-data keys: USERNAME holds plain text, while PASSWORD and SESSION_ID hold
	 * SecurityUtil ciphertext.
	 */
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	/**
	 * Used as the SharedPreferences key under which the cookie value extracted by
	 * persistWebViewSessionCookie is stored.
	 */
	private static final String SESSION_COOKIE = "ASP.NET_SessionId";

	// name for the SharedPreferences file
	public static final String SHARED_PREFERENCES_NAME = "viewerPreferences";

	/**
	 * Set in onCreate before account setup; inst() returns null until then.
	 */
	private static ReaderApp sInstance;

	// references frequently used device properties
	public static DisplayMetrics sDm;
	public static int width = 0;
	public static int height = 0;

	public static final String sAUTHORITY = "com.solvavia.miratia.provider";
	/**
	 * Same string that getAuxiliaryAccountType returns, so lookups through either name the same
	 * accounts.
	 */
	public static final String sACCOUNT_TYPE = "com.solvavia.miratia.account";

	/**
	 * Assigned in setupAccount, which onCreate runs through initializeInstance; persistLoginData
	 * relies on it being set.
	 */
	protected AccountManager mAccountManager = null;
	protected Account mAccount = null;
	/**
	 * In-memory copies of the signed-in user's data, filled by setupAccount or persistLoginData
	 * and cleared by logout.
	 */
	private String mUsername = null;
	private String mPassword = null;
	private String mSessionId = null;

	// Adobe's DRM development environment
	private AdobeRM adobeRM;
	public static final String DATA_SYNC_CHANNEL = "data_sync";
	public static final String FULFILLMENT_CHANNEL = "fulfillment";

	private ResourceIndexRepository resourceIndexRepository;
	private ApiHeader apiHeader;
	private NetworkComponent2 networkComponent;
	private Tracker tracker;
	private CompositeDisposable compositeDisposable;
	private DownloadManager downloadManager;
	/**
	 * Subscription of the download-provider stream built in createDownloadManagerObserver.
	 */
	private Disposable timerDisposable;
	/**
	 * Emitter of that stream, stored when it subscribes; retryDownload pushes into it, so it is
	 * null until initializeRMSDK has run.
	 */
	private ObservableEmitter<Uri> emitter;
	private MetricsRepository metricsRepository;

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public AdobeRM getAdobeRM() {
		// Builds the component together with the download observer and connectivity receiver
		// through initializeRMSDK.
		if (adobeRM == null) {
			initializeRMSDK();
		}
		return adobeRM;
	}

	public static ReaderApp inst() {
		return sInstance;
	}

	private void createNotificationChannels() {
		// NotificationChannel exists only from API 26, so older versions skip channel setup.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		createNotificationChannel(notificationManager, DATA_SYNC_CHANNEL, "Data sync");
		createNotificationChannel(notificationManager, FULFILLMENT_CHANNEL, "Download progress");
		// Deletes any channels registered under these three ids.
		notificationManager.deleteNotificationChannel("fulfilment service");
		notificationManager.deleteNotificationChannel("note sync service");
		notificationManager.deleteNotificationChannel("analytics service");
	}

	private void createNotificationChannel(NotificationManager notificationManager, String channelId,
	                                       String name) {
		NotificationChannel channel = new NotificationChannel(channelId, name, 0);
		channel.setLightColor(Color.BLUE);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		notificationManager.createNotificationChannel(channel);
	}

	public String getApplicationVersionName() {
		// Stays empty when the package lookup fails.
		String versionName = "";
		Context context = getApplicationContext();
		PackageManager packageManager = context.getPackageManager();
		try {
			versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Timber.e(e, "Couldn't get application version name:");
		}
		return versionName;
	}

	private void registerConnectivityChange() {

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// On each connectivity broadcast while online, rebuilds the network component so
				// the API header picks up the current username, session id and cookie.
				if (isOnline()) {
					initNetworkComponent();
				}
			}
		};

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the Application object, so the receiver stays active for the life of the
		// process.
		registerReceiver(receiver, filter);
	}

	public static boolean isOnWifi(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reports only the Wi-Fi network's state, whichever network is active.
		if (info.isConnected()) {
			return true;
		}
		return false;
	}

	public static boolean areDownloadsPending(Context context) {
		try {
			// Blocks the calling thread on the queued-resources query; any failure is reported as
			// no pending downloads.
			return new ResourceIndexRepository(context).exists(new QueuedResourcesQuery()).blockingGet();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Called from initializeRMSDK behind its null check, so the content observer is registered
	 * once per process.
	 */
	private void createDownloadManagerObserver() {
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		HandlerThread handlerThread = new HandlerThread("Download manager changes");
		handlerThread.start();
		// This receiver only logs completions; the content observer below drives the actual
		// download checks.
		BroadcastReceiver completeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Timber.d("Received complete");
			}
		};
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// The lambda runs when subscribe() is called at the end: it stores the emitter, observes
		// the download provider URI and its descendants, and emits the base URI once so a full
		// check runs at startup.
		timerDisposable = Observable.create((ObservableEmitter<Uri> e) -> {
			emitter = e;
			Uri downloadManagerUri = Uri.parse("content://downloads/my_downloads/");
			// onChange runs on the Adobe looper, so each changed URI enters the stream on that
			// thread.
			ContentObserver observer = new ContentObserver(new Handler(AdobeSchedulers.getAdobeLooper())) {
				@Override
				public void onChange(boolean selfChange, Uri uri) {
					super.onChange(selfChange, uri);
					e.onNext(uri);
				}
			};

			getContentResolver().registerContentObserver(downloadManagerUri, true, observer);
			e.onNext(downloadManagerUri);
		}).flatMapCompletable(uri -> {
			try {
				long downloadId = Long.parseLong(uri.getLastPathSegment());
				// onErrorComplete turns a failed check into completion, so one failure does not
				// end the stream and stop observing.
				return DownloadManagerHelper.checkDownload(ReaderApp.this, downloadManager, downloadId,
						resourceIndexRepository)
						.doOnError(t -> Timber.e(t, "Download check failed")).onErrorComplete();
			} catch (Exception e) {
				return DownloadManagerHelper.checkAllDownloads(ReaderApp.this, downloadManager, resourceIndexRepository)
						.doOnError(t -> Timber.e(t, "Download check failed")).onErrorComplete();
			}
		}).subscribe();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created first because the crash listener built next calls appCrashed on it.
		metricsRepository = new MetricsRepository(this);
		DevicePaths.init(this);
		CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().listener(() -> {
			metricsRepository.appCrashed();
		}).build();
		Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build(), new CrashlyticsNdk());

		// Planted after Fabric.with, so every Timber log goes to an initialized Crashlytics.
		Timber.plant(new CrashlyticsTree());

		createNotificationChannels();

		compositeDisposable = new CompositeDisposable();
		// Catches errors RxJava cannot deliver to a subscriber, which by default reach the
		// thread's uncaught-exception handler, and logs them instead.
		RxJavaPlugins.setErrorHandler(throwable -> Timber.e(throwable, "Error delivering exception "));

		// Clears the external cache directory on each app start.
		deleteCache(this);
		// Registers this object for both inst() and VisibleReaderApp.getInstance() before account
		// setup runs.
		sInstance = this;
		ReaderApp.setIntance(this);
		sInstance.initializeInstance();

		// Realm.init must precede building the configuration and opening any Realm.
		Realm.init(this);

		// Raising the schema version needs a matching step in MiratiaRealmMigration.
		RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(10)
				.modules(Realm.getDefaultModule(), new DataModule())
				.migration(new MiratiaRealmMigration(this))
				.build();

		Realm.setDefaultConfiguration(config);
		// Opening the default instance here runs any pending migration to schema 10 during
		// startup.
		Realm realm = Realm.getDefaultInstance();

		// Syncs time with the NTP host on the io scheduler with up to 3 retries and caches the
		// result in SharedPreferences; the subscription is kept in compositeDisposable.
		compositeDisposable.add(TrueTimeRx.build()
				.withRetryCount(3)
				.withSharedPreferencesCache(this)
				.initializeRx("time.apple.com")
				.subscribeOn(Schedulers.io())
				.subscribe(date -> Timber.d("TrueTime was initialized and we have a time: " + date),
						error -> Timber.e(error)));
	}


	public static void deleteCache(Context context) {
		try {
			File dir = context.getExternalCacheDir();
			// getExternalCacheDir can return null when external storage is unavailable, and
			// deleteDir then returns false; any exception from the walk is only printed.
			deleteDir(dir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a file, or a directory depth-first after its children; returns false for null or
	 * missing paths and stops at the first child that cannot be deleted, leaving the rest in
	 * place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	public static ReaderApp get(Activity activity) {
		return (ReaderApp) activity.getApplication();
	}

	/**
	 * Both overloads cast the application object, so they throw ClassCastException if the app
	 * class is not ReaderApp.
	 */
	public static ReaderApp get(Context context) {
		return (ReaderApp) context.getApplicationContext();
	}

	private void initAppComponent() {
		// Builds the Dagger component with this app in AdobeRMModule and takes the AdobeRM
		// instance from it; called only through initializeRMSDK.
		adobeRMComponent = DaggerAdobeRMComponent.builder().adobeRMModule(new AdobeRMModule(this))
		                                         .build();
		adobeRM = adobeRMComponent.adobeRM();

	}

	private AdobeRMComponent adobeRMComponent;

	public AdobeRMComponent getAdobeRMComponent() {
		// Lazily runs initializeRMSDK, which also starts the download and connectivity observers.
		if (adobeRMComponent == null) {
			initializeRMSDK();
		}
		return adobeRMComponent;
	}

	public String getOneDriveSession() {
		// Returns the cookie value stored by persistWebViewSessionCookie, or an empty string if
		// none is stored.
		return getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).getString(SESSION_COOKIE, "");
	}

	private void initNetworkComponent() {
		// Each call replaces apiHeader and networkComponent with new objects built from the
		// credentials held at that moment.
		AndroidNetworking.initialize(this);
		AndroidNetworking.setParserFactory(new JacksonParserFactory());
		apiHeader = new ApiHeader("KRAND", getApplicationVersionName());
		apiHeader.setCredentials(getUsername(), getSessionId());
		apiHeader.setOneDriveCredentials(getOneDriveSession());
		networkComponent = DaggerNetworkComponent2.builder().apiHeader(apiHeader).build();
	}

	public void setCredentials(String accountName, String sessionId) {
		// A first call builds the component from the stored fields, and the given values then
		// overwrite the header's credentials.
		if (networkComponent == null) {
			initNetworkComponent();
		}
		apiHeader.setCredentials(accountName, sessionId);
	}

	public void setOneDriveCredentials(String oneDriveSession) {
		if (networkComponent == null) {
			initNetworkComponent();
		}
		apiHeader.setOneDriveCredentials(oneDriveSession);
	}

	/**
	 * Built on first request; a connectivity broadcast while online rebuilds it later.
	 */
	public NetworkComponent2 getNetworkComponent() {
		if (networkComponent == null) {
			initNetworkComponent();
		}
		return networkComponent;
	}

	@Override
	public ResourceIndexRepository getResourceIndexRepository() {
		if (resourceIndexRepository == null) {
			initResourceIndexRepository();
		}
		return resourceIndexRepository;
	}

	@Override
	public void retryDownload() {
		// Emitting the base URI makes the observer run checkAllDownloads; the emitter is set only
		// by initializeRMSDK, so that must have run first.
		emitter.onNext(Uri.parse("content://downloads/my_downloads/"));
	}

	private void initResourceIndexRepository() {
		resourceIndexRepository = new ResourceIndexRepository(this);

		resourceIndexRepository.registerRepository("miratia", new MiratiaResourceRepository());

		resourceIndexRepository.registerRepository("sideloaded", new SideloadedResourceRepository(this));
	}

	public void removeWebViewSessionCookieSharedPref() {
		SharedPreferences.Editor edit = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).edit();
		edit.remove(SESSION_COOKIE);
		// commit writes synchronously, so the removal is on disk before the method returns.
		edit.commit();
	}

	public final void persistWebViewSessionCookie(String sessionCookie) {
		// Keeps only the value of the first cookie pair: for "ASP.NET_SessionId=abc123; path=/",
		// split[0] is "ASP.NET_SessionId=abc123" and the stored value is "abc123". An empty string
		// stores nothing, and a first pair without "=" throws ArrayIndexOutOfBoundsException.
		if (sessionCookie.length() > 0) {
			String[] split = sessionCookie.split(";");
			String aspNet = split[0].split("=")[1];
			SharedPreferences.Editor edit = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).edit();
			edit.putString(SESSION_COOKIE, aspNet);
			// Also updates the API header, building the network component first if needed.
			setOneDriveCredentials(aspNet);
			edit.commit();
		}
	}

	/**
	 * Enables redirects, caches the display metrics and restores the stored account.
	 */
	private void initializeInstance() {
		// setFollowRedirects sets a static default, so it applies to every HttpURLConnection
		// created later in the process.
		HttpURLConnection.setFollowRedirects(true);
		// sDm is static, so the metrics are captured only once per process.
		if (sDm == null) {
			sDm = getResources().getDisplayMetrics();
		}
		setupAccount();
	}

	/**
	 * Initializes the AdobeRM component and the download and connectivity observers.
	 */
	public void initializeRMSDK() {
		// This guard is shared with getAdobeRM, which builds the component only through this
		// method, so the observer and receiver setup runs once.
		if (adobeRMComponent == null) {
			Timber.d("Initializing...");
			initAppComponent();
			createDownloadManagerObserver();
			registerConnectivityChange();
		}
	}

	public boolean isOnline() {
		return isOnline(this);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check if we are connected
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	public Boolean isLoggedInToAuxiliaryAccount() {
		Account[] accounts = AccountManager.get(this.getApplicationContext())
		                                   .getAccountsByType(getAuxiliaryAccountType());
		// True when any account of the auxiliary type exists on the device.
		return accounts.length > 0;
	}

	public boolean isGuestLogged() {
		// Guest mode means the terms were accepted but no auxiliary account exists.
		return getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).getBoolean(PREF_ACCEPTED_TERMS, false) &&
				!isLoggedInToAuxiliaryAccount();
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		this.mUsername = username;
	}

	public Account getAccount() {
		return mAccount;
	}

	public void setAccount(Account account) {
		this.mAccount = account;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}

	public String getAuxiliaryAccountType() {
		return "com.solvavia.miratia.account";
	}

	/**
	 * Restores state from the first account of the auxiliary type: the password and session id are
	 * decrypted with the SecurityUtil key, and the username is read as plain text. With no account
	 * it falls back to guest mode, with username Guest, when the terms were accepted; it returns
	 * whether either case applied.
	 */
	private boolean setupAccount() {
		String accountType = getAuxiliaryAccountType();
		mAccountManager = AccountManager.get(getApplicationContext());
		Account[] accounts = mAccountManager.getAccountsByType(accountType);
		if (accounts.length > 0) {
			setAccount(accounts[0]);
			String encryptionKey = SecurityUtil.getEncryptionKey();
			try {
				String encryptedPW = mAccountManager.getUserData(getAccount(), PASSWORD);
				String encryptedSessionId = mAccountManager.getUserData(getAccount(), SESSION_ID);
				if (encryptedPW != null) {
					setPassword(SecurityUtil.decrypt(encryptionKey, encryptedPW));
				}
				if (encryptedSessionId != null) {
					setSessionId(SecurityUtil.decrypt(encryptionKey, encryptedSessionId));
				}
			} catch (Exception e) {
				// A decryption failure is logged and leaves the remaining fields unchanged; if the
				// password fails, the session id is not decrypted either.
				Timber.e(e, "Error decrypting stored data");
				e.printStackTrace();
			}

			setUsername(mAccountManager.getUserData(getAccount(), USERNAME));
			return true;
		} else if (isGuestLogged()) {
			setUsername("Guest");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Requires networkComponent to exist already. Nothing runs until the Completable is
	 * subscribed, and the local session is cleared on the main thread only after dropauth
	 * completes, so a failed call leaves it in place.
	 */
	public Completable logout() {
		return networkComponent.getOneDriveAPI()
				.dropauth()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.andThen(Completable.fromAction(() -> {
					removeWebViewSessionCookieSharedPref();

					setUsername(null);
					setPassword(null);
					setSessionId(null);
					setAccount(null);
					setCredentials(null, null);
				}));
	}

	public boolean isLoggedIn() {
		// With no cached account, tries to restore one through setupAccount, which also covers
		// guest mode.
		if (getAccount() == null) {
			return setupAccount();
		}
		return true;
	}

	/**
	 * Persists the user's login credentials in the account manager.
	 */
	public void persistLoginData(String username, String password, String sessionId) {
		// A null username or password falls back to the value already in memory.
		String auxiliaryAccountType = getAuxiliaryAccountType();
		if (username == null) {
			username = getUsername();
		}
		setCredentials(username, sessionId);
		if (password == null) {
			password = getPassword();
		}
		Account newAccount = new Account(username, auxiliaryAccountType);
		try {
			// addAccountExplicitly returns false when the account already exists; the user data is
			// still written below, so logging in again updates the existing entry. A
			// SecurityException is logged and ignored.
			mAccountManager.addAccountExplicitly(newAccount, null, null);
		} catch (SecurityException e) {
			Timber.e(e, "Security Exception when trying to add account explicitly");
		}
		String encryptionKey = SecurityUtil.getEncryptionKey();
		// Both values are encrypted before any setUserData call, so an encryption failure stores
		// none of the three fields, while the in-memory state below is still updated.
		try {
			String encPW = SecurityUtil.encrypt(encryptionKey, password);
			String encSessionId = SecurityUtil.encrypt(encryptionKey, sessionId);
			mAccountManager.setUserData(newAccount, SESSION_ID, encSessionId);
			// store username credential (un-encrypted)
			mAccountManager.setUserData(newAccount, USERNAME, username);
			mAccountManager.setUserData(newAccount, PASSWORD, encPW);
		} catch (Exception e) {
			Timber.e(e, "Error encrypting data to be stored:");
			e.printStackTrace();
		}

		setAccount(newAccount);
		setUsername(username);
		setPassword(password);
		setSessionId(sessionId);
	}

	/**
	 * synchronized so concurrent first calls create and initialize only one TrackingGateway.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new TrackingGateway();
			tracker.initialize(this);
		}
		return tracker;
	}

	/**
	 * Forwards every Timber log line to Crashlytics; only priority, tag and message are passed,
	 * not the throwable.
	 */
	public class CrashlyticsTree extends Timber.Tree {
		@Override
		protected void log(int priority, String tag, String message, Throwable t) {
			Crashlytics.log(priority, tag, message);
		}
	}
}
