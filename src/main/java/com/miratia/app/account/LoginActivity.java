/*
 * Runs the sign-in screen. It checks the typed credentials, logs in through the account API and
 * activates the account with AdobeActivator. It then saves the login data, syncs the user's books
 * and, from the fetched profile, opens either the library or the terms screen. The network and
 * activation steps run as RxJava chains whose disposables all go into one CompositeDisposable,
 * disposed in onDestroy. One ProgressDialog field is reused across the stages of that chain.
 * Incoming view intents decide whether guest access is offered, and each resume asks for storage
 * permission again until it is granted.
 */
package com.miratia.app.account;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adobe.rm.activation.ActivationException;
import com.adobe.rm.activation.AdobeActivator;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.androidnetworking.error.ANError;
import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.library.LibraryActivity;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.AllBookQuery;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.requests.LoginRequest;
import com.miratia.app.network.responses.UserProfileInfoResponse;
import com.miratia.app.utils.StorageUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class LoginActivity extends AppCompatActivity {
    /**
     * Action callers set when opening this screen from the library; with it, onCreate keeps the
     * guest button hidden even when books exist.
     */
    public static final String ACTION_FROM_LIBRARY = "com.solvavia.miratia.ActionFromLibrary";
    private static final String ACTION_LOGIN_ERROR = "com.solvavia.miratia.ActionLoginError";
    private static final String ACTION_LOGIN_OK = "com.solvavia.miratia.ActionLoginOK";
    /**
     * Colour resources passed to showServerMessage as the banner background.
     */
    private static final int ERROR_COLOUR = R.color.miratia_note_pink;
    /**
     * Query parameter and extra names read by needsFulfillment, first from the data URI and then
     * from the intent extras.
     */
    private static final String IDENTIFIER = "identifier";
    private static final int SUCCESS_COLOUR = R.color.miratia_green;
    private static final String URL_PARAM = "url";
    /**
     * One request code for every storage permission request, so onRequestPermissionsResult can
     * match the answer.
     */
    private final int REQUEST_WRITE_STORAGE_PERMISSION = 123;
    private CompositeDisposable compositeDisposable;
    /**
     * Bound by ButterKnife to the same view that onCreate looks up by hand as mEtUsername; the
     * forgot-password screen reads its text.
     */
    @BindView(R.id.auxiliary_account_edittext_username)
    EditText emailEditText;
    @BindView(R.id.genericErrorTextView)
    TextView genericErrorTextView;
    @BindView(R.id.guest_button)
    AppCompatButton guestButton;
    /**
     * Created lazily by showDialog and set to null by dismissDialog.
     */
    private ProgressDialog mDialog;
    /**
     * Saved and restored with the instance state; a restored non-null value reopens the progress
     * dialog.
     */
    private String mDialogMessage;
    private EditText mEtPassword;
    private EditText mEtUsername;
    private Button mLoginBtn;
    private String mResultMessage;
    /**
     * Extended permissions management
     */
    private AlertDialog manualPermissionsDialog;
    private NetworkComponent2 networkComponent;
    /**
     * Rationale dialog. It and manualPermissionsDialog are checked before showing or requesting
     * again, so repeated resumes do not stack dialogs.
     */
    private AlertDialog permissionDialog;
    private ResourceIndexRepository resourceIndexRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        // The action is read before the layout is set, so the guest-button decision below can use
        // it.
        boolean openFromLibrary = action != null && action.equals(LoginActivity.ACTION_FROM_LIBRARY);

        super.setContentView(R.layout.new_login_activity);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(null); // remove the title for the toolbar
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // The reader SDK is initialised before the repository and activation calls this screen
        // makes.
        ReaderApp.inst().initializeRMSDK();
        resourceIndexRepository = ReaderApp.get(this).getResourceIndexRepository();
        mEtUsername = findViewById(R.id.auxiliary_account_edittext_username);
        mEtPassword = findViewById(R.id.auxiliary_account_edittext_password);
        mLoginBtn = findViewById(R.id.auxiliary_account_login_button);
        // A method reference, so onActivityResult can also start a login by calling
        // loginButtonOnClick with a null view.
        mLoginBtn.setOnClickListener(this::loginButtonOnClick);

        Button btnCreateAccount = findViewById(R.id.createAccountButton);
        btnCreateAccount.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
            // The new credentials come back in onActivityResult.
            startActivityForResult(intent, SignupActivity.SIGNUP_REQUEST_CODE);

        });

        // Binding must follow setContentView so the annotated views exist; guestButton,
        // emailEditText and genericErrorTextView stay null until this line.
        ButterKnife.bind(this);
        networkComponent = ReaderApp.get(LoginActivity.this).getNetworkComponent();
        compositeDisposable = new CompositeDisposable();

        // Guest access is offered only when the local bookshelf already holds a book and the
        // screen was not opened from the library. isBookshelfEmpty blocks on a repository query
        // here.
        if (!isBookshelfEmpty() && !openFromLibrary) {
            guestButton.setVisibility(View.VISIBLE);
        }

        // A view intent can still override the guest-button visibility set above.
        handleIntent(getIntent(), savedInstanceState);
    }

       @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful signup, the returned email and password are filled in and login
        // starts at once, as if the button were pressed. The success banner shown first is hidden
        // again when startLogin begins.
        if (requestCode == SignupActivity.SIGNUP_REQUEST_CODE && resultCode == RESULT_OK) {
            showServerMessage(SUCCESS_COLOUR, data.getStringExtra("MESSAGE"));

            mEtUsername.setText(data.getStringExtra("email"));
            mEtPassword.setText(data.getStringExtra("password"));

            loginButtonOnClick(null);
        }
    }

    @OnClick(R.id.forgotPasswordButton)
    public void onForgotPasswordClick(View view) {
        Intent intent = new Intent(this, ForgottenPasswordActivity.class);
        // Prefills the reset screen with whatever email is typed, which may be empty.
        intent.putExtra("EMAIL", emailEditText.getText().toString());
        startActivity(intent);
    }

    /**
     * Shows the generic error message
     */
    private void showServerMessage(@ColorRes int colour, String errorMsg) {
        genericErrorTextView.setText(errorMsg);
        genericErrorTextView.setVisibility(View.VISIBLE);
        genericErrorTextView.setBackgroundColor(ContextCompat.getColor(this, colour));
        // Asking the parent to focus the banner lets a scrolling parent bring it into view.
        genericErrorTextView.getParent().requestChildFocus(genericErrorTextView, genericErrorTextView);
    }

    /**
     * Clean up.
     */
    @Override
    protected void onDestroy() {
        compositeDisposable.dispose(); // do not send event after activity has been destroyed
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. These include the fillIn in
        // goToBookshelf and goToTerms and the NO_LOGIN extra in onGuestClick.
        setIntent(intent);
        handleIntent(intent, null);
    }

    private void handleIntent(Intent intent, Bundle savedInstanceState) {
        String action = intent.getAction();

        // Only ACTION_VIEW intents change the screen; savedInstanceState is not consulted.
        if (action == null) {
            return;
        } else if (action.equals(Intent.ACTION_VIEW)) {
            showOpenBookMessage(intent);
        }
    }

    private void showOpenBookMessage(Intent intent) {
        // A book that needs fulfilment requires login, so guest access is removed. Otherwise the
        // book can be opened as a guest and the button is shown even when the bookshelf is empty.
        if (needsFulfillment(intent)) {
            showServerMessage(ERROR_COLOUR, getString(R.string.login_error_login_required));
            guestButton.setVisibility(View.GONE);
        } else {
            showServerMessage(ERROR_COLOUR, getString(R.string.login_error_guest_enabled));
            guestButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.guest_button)
    public void onGuestClick() {
        // The flag is put on this activity's own intent, so fillIn copies it, along with any book
        // data, onto the next screen.
        getIntent().putExtra("NO_LOGIN", true);
        SharedPreferences viewerSharedPreferences = getSharedPreferences("viewerPreferences", Context.MODE_PRIVATE);

        // The cached terms flag, written by updateCachedTerms, picks the next screen; a guest who
        // has not accepted goes to terms with opt-in disabled.
        if (viewerSharedPreferences.getBoolean("termsAccepted", false)) {
            goToBookshelf();
        } else {
            goToTerms(true);
        }
    }

    private boolean needsFulfillment(Intent intent) {
        // The identifier is taken from the data URI's query first and from an extra only when the
        // query lacks it.
        String urlIdentifier = intent.getData() != null ? intent.getData().getQueryParameter(IDENTIFIER) : null;
        if (urlIdentifier == null) {
            urlIdentifier = intent.getStringExtra(IDENTIFIER);
        }

        String urlUrl = intent.getData() != null ? intent.getData().getQueryParameter(URL_PARAM) : null;
        if (urlUrl == null) {
            urlUrl = intent.getStringExtra(URL_PARAM);
        }

        // With no url parameter or extra, the data URI itself is examined.
        if (urlUrl == null) {
            urlUrl = intent.getData() != null ? intent.getData().toString() : null;
        }
        // A URL with a non-empty last path segment decides the result by its extension alone. For
        // example, .../book.ACSM gives true and .../book.epub gives false even when an identifier
        // exists. A segment with no dot is compared whole, because lastIndexOf returns -1 and
        // substring starts at 0.
        if (urlUrl != null) {
            Uri dataUri = Uri.parse(urlUrl);
            String segment = dataUri.getLastPathSegment();
            if (!TextUtils.isEmpty(segment)) {
                String fileName = dataUri.getLastPathSegment();
                String extension = fileName.substring(segment.lastIndexOf('.') + 1);
                return extension.equalsIgnoreCase("acsm");
            }
        }
        // Without a usable URL, any identifier from the query or an extra counts as needing
        // fulfilment.
        return urlIdentifier != null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter iff = new IntentFilter();
        iff.addAction(ACTION_LOGIN_OK);
        iff.addAction(ACTION_LOGIN_ERROR);
        // Checked on every resume, so the request repeats after the user returns from settings
        // until permission is granted.
        isStoragePermissionGranted();
    }


    /**
     * Handles the result of the storage permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_STORAGE_PERMISSION) {
            // Only the first result, write storage, decides; an empty results array counts as
            // denied.
            boolean permissionToWriteAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (!permissionToWriteAccepted) {

                // While the system still allows a rationale, the custom dialog offers to ask again
                // or to finish the activity. Otherwise the user is sent to this app's details page
                // in settings to grant it manually.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog(
                            (dialog, which) -> ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_STORAGE_PERMISSION),
                            (dialog, which) -> finish()
                    );

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // No second manual dialog is built while one is already showing.
                    if (manualPermissionsDialog == null || !manualPermissionsDialog.isShowing()) {
                        manualPermissionsDialog = builder.setMessage("Miratia needs write permission. Please grant it manually.")
                                .setTitle("Grant Permission")
                                .setPositiveButton("OK", (dialog, which) -> {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A package URI for this app makes the settings screen
                                            // open its details page.
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);

                                        }
                                ).setCancelable(false)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Check and request storage permission (needed for writing to external storage).
     */
    public boolean isStoragePermissionGranted() {
        // Only write permission is checked, but read permission is requested alongside it.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // No request is made while either dialog is up, since its result would open another
            // dialog on top.
            if ((permissionDialog == null || !permissionDialog.isShowing()) &&
                    (manualPermissionsDialog == null || !manualPermissionsDialog.isShowing())) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE_PERMISSION);
            }

            // False means a request may be pending; the answer arrives in
            // onRequestPermissionsResult.
            return false;
        }
    }

    private void showPermissionDialog(DialogInterface.OnClickListener positiveClickListener,
                                      DialogInterface.OnClickListener negativeClickListener) {
        // A dialog that is already showing is kept, and the new listeners are dropped.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        // Not cancelable, so the user must choose between asking again and finishing.
        permissionDialog = new AlertDialog.Builder(this)
                .setView(R.layout.permission_request_dialog)
                .setPositiveButton("OK", positiveClickListener)
                .setNegativeButton("Cancel", negativeClickListener)
                .setCancelable(false)
                .create();

        permissionDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is dismissed but the field is not cleared, so a later showDialog reuses the
        // same instance.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        saveState.putString("lastResultMessage", mResultMessage);
        if (mDialogMessage != null) {
            saveState.putString("lastDialogMessage", mDialogMessage);
        }
        super.onSaveInstanceState(saveState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        mResultMessage = savedState.getString("lastResultMessage");
        mDialogMessage = savedState.getString("lastDialogMessage");
        // A saved dialog message reopens the progress dialog with that text.
        if (mDialogMessage != null) {
            showDialog(mDialogMessage);
        }
    }


    public void loginButtonOnClick(View v) {
        // Looked up again because the view argument can be null when called from onActivityResult;
        // the button's window token is used to hide the keyboard.
        mLoginBtn = findViewById(R.id.auxiliary_account_login_button);
        hideKeyboard(mLoginBtn);

        // Both values are trimmed, so a field holding only spaces counts as missing; startLogin
        // reads and trims the fields again.
        String username = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();

        if (username.equals("") || password.equals("")) {
            showServerMessage(ERROR_COLOUR, getString(R.string.login_error_missing_credentials));
            return;
        }
        // Writable external storage is checked before the network, so a storage problem is
        // reported first.
        if (StorageUtil.inst().isWritable()) {
            if (ReaderApp.inst().isOnline()) {
                startLogin();
            } else {
                showServerMessage(ERROR_COLOUR, getString(R.string.syncing_error_no_network_access));
            }
        } else {
            showServerMessage(ERROR_COLOUR, getString(R.string.ext_storage_not_writable));
        }
    }

    protected void goToBookshelf() {
        Intent intent = new Intent(this, LibraryActivity.class);
        // NEW_TASK with CLEAR_TASK makes the library the only activity in a fresh task, so Back
        // does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // fillIn with flags 0 copies the action, data and extras this intent lacks from the
        // current intent, so a book link or the NO_LOGIN flag reaches the library.
        intent.fillIn(getIntent(), 0);

        startActivity(intent);

        finish();
    }

    public void startLogin() {
        genericErrorTextView.setVisibility(View.GONE);
        // Disabled until the chain ends so a second tap cannot start a parallel login; every exit
        // path turns it back on.
        mLoginBtn.setEnabled(false);
        // Checked again because startLogin is public and can be called without
        // loginButtonOnClick's checks.
        if (!ReaderApp.inst().isOnline()) {
            showServerMessage(ERROR_COLOUR, getString(R.string.syncing_error_no_network_access));
            mLoginBtn.setEnabled(true);
            return;
        }
        String username = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();

        // Dialog is declared in the Activity class. guaranteed to be showing.
        showDialog(getString(R.string.login_message_logging_in));

        // Login runs on the io scheduler, and activation then runs on its own scheduler. The login
        // response is passed on only after activation completes, so the success handler runs only
        // when both steps succeeded.
        Disposable disposable =
                networkComponent.getAccountAPI().login(new LoginRequest(username, password))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(loginResponse -> {
                            showDialog(getString(R.string.login_message_activating));
                            return AdobeActivator
                                    .activate(username, password, "Miratia")
                                    .subscribeOn(AdobeSchedulers.scheduler())
                                    .andThen(Single.just(loginResponse));
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loginResponse -> {
                                    // Credentials and the response are persisted before the book
                                    // sync starts.
                                    ReaderApp.inst().persistLoginData(username, password, loginResponse);
                                    dismissDialog();
                                    syncUserBooks();
                                    mLoginBtn.setEnabled(true);
                                }, e -> {
                                    Timber.e(e);
                                    dismissDialog();
                                    mLoginBtn.setEnabled(true);
                                    // A 401 from the network layer means wrong credentials, an
                                    // activation failure shows its own message, and any other
                                    // error gets the generic text.
                                    if (e instanceof ANError && ((ANError) e).getErrorCode() == 401) {
                                        showServerMessage(ERROR_COLOUR, getString(R.string.login_error_unauthorized));
                                    } else if (e instanceof ActivationException) {
                                        showServerMessage(ERROR_COLOUR, e.getMessage());
                                    } else {
                                        showServerMessage(ERROR_COLOUR, getString(R.string.login_error_generic_login));
                                    }
                                }
                        );

        compositeDisposable.add(disposable);
        Timber.d("Logging in...");
    }

    private void showDialog(String message) {
        // The single dialog is reused, so successive calls only change its message, for example
        // from logging in to activating.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(message);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field makes the next showDialog build a new dialog.
            mDialog = null;
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void syncUserBooks() {
        // Offline, the sync is skipped and the profile check runs directly.
        if (!ReaderApp.inst().isOnline()) {
            syncComplete();
            return;
        }

        // Dismissing first clears the field, so the syncing message gets a fresh dialog.
        dismissDialog();
        showDialog(getString(R.string.login_message_syncing_books));

        Disposable disposable = resourceIndexRepository
                .sync()
                .andThen(Completable.create(emitter -> {
                    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            syncComplete();
                        }
                    };

                    registerReceiver(broadcastReceiver,
                            new IntentFilter("SYNC_BOOKS_FINISHED"));

                    // Disposing the subscription, including through compositeDisposable in
                    // onDestroy, unregisters the receiver.
                    emitter.setDisposable(Disposables.fromAction(() -> {
                        unregisterReceiver(broadcastReceiver);
                    }));
                }))
                .subscribe(() -> {
                }, e -> {
                    // If the sync fails, the user still goes on to the profile check instead of
                    // staying on the login screen.
                    Timber.e(e);
                    dismissDialog();
                    syncComplete();
                });

        compositeDisposable.add(disposable);
    }

    final void syncComplete() {
        // Refreshes the field from the application before the profile request.
        networkComponent = ReaderApp.get(getApplicationContext()).getNetworkComponent();
        Disposable disposable =
                networkComponent.getAccountAPI().getUserProfileInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userProfileInfoResponse -> {
                                    // Cached terms flags are written before the next screen is
                                    // chosen, so a later guest visit reads them.
                                    updateCachedTerms(userProfileInfoResponse);
                                    if (userProfileInfoResponse.acceptedTerms) {
                                        goToBookshelf();
                                    } else {
                                        goToTerms();
                                    }
                                }
                                , e -> {
                                    // When the profile cannot be fetched, the user is sent to
                                    // terms with opt-in enabled.
                                    goToTerms();
                                }
                        );

        compositeDisposable.add(disposable);

    }

    private void updateCachedTerms(UserProfileInfoResponse userProfileInfoResponse) {
        SharedPreferences viewerSharedPreferences = getSharedPreferences("viewerPreferences", Context.MODE_PRIVATE);

        // apply writes in the background; onGuestClick reads termsAccepted from the same
        // viewerPreferences file.
        viewerSharedPreferences.edit()
                .putBoolean("termsAccepted", userProfileInfoResponse.acceptedTerms)
                .putBoolean("optedIn", userProfileInfoResponse.optedIn)
                .apply();
    }

    private void goToTerms() {
        // Logged-in users keep the opt-in choice enabled.
        goToTerms(false);
    }

    private void goToTerms(boolean disableOptIn) {
        Intent intent = new Intent(this, TermsConditionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.fillIn(getIntent(), 0);

        // Set after fillIn, so this value replaces any same-named extra copied from the current
        // intent.
        intent.putExtra("DISABLE_OPTIN_EXTRA", disableOptIn);

        startActivity(intent);

        finish();
    }

    private boolean isBookshelfEmpty() {
        boolean isEmpty = true;
        try {
            // Blocks the calling thread, the main thread when called from onCreate, until the
            // repository answers whether any book exists. Any exception keeps the default, so the
            // bookshelf counts as empty and the guest button stays hidden.
            isEmpty = !resourceIndexRepository.exists(new AllBookQuery()).blockingGet();
        } catch (Exception e) {
        }
        return isEmpty;
    }

}
