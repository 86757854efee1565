/*
 * Collects a name, email, password and confirmation, checks them locally, sends a new-account
 * request and, on success, returns the email, password and server message to the calling activity.
 * onCreate binds the views and takes the network component. A tap on the create button runs
 * createAccount, which chains doFieldChecks into the account API call on an io thread and handles
 * the outcome on the main thread. A modal progress dialog and the disabled create button bracket
 * each attempt, and errors appear either on one input via setError or in the shared generic error
 * view. onDestroy disposes any pending request and closes the dialog.
 */
package com.miratia.app.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.error.ANError;
import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.errors.EditTextException;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.requests.NewAccountRequest;
import com.miratia.app.network.responses.GenericLoginResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;

import timber.log.Timber;

public class SignupActivity extends AppCompatActivity {
    /**
     * Keys for the result extras set in onAccountCreated; EMAIL and PASSWORD also match the field
     * names a server error body may carry, which processHttpException maps to inputs.
     */
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String MESSAGE = "MESSAGE";

    public static final int SIGNUP_REQUEST_CODE = 3;

    /**
     * Server error field name that processHttpException maps to the name input.
     */
    private static final String FULLNAME = "fullname";

    /**
     * Holds the signup subscription so onDestroy can dispose it if the activity goes away
     * mid-request.
     */
    CompositeDisposable compositeDisposable;
    @BindView(R.id.nameEditText)
    EditText nameEditText;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.passwordConfirmationEditText)
    EditText passwordConfirmationEditText;
    @BindView(R.id.genericErrorTextView)
    TextView genericErrorTextView;
    @BindView(R.id.createAccountButton)
    Button createAccountButton;
    NetworkComponent2 networkComponent;
    /**
     * Reused while non-null; dismissDialog clears it, so the next showDialog builds a fresh
     * dialog.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.signup_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Must follow setContentView, because the bound fields and click handlers are looked up in
        // the inflated layout.
        ButterKnife.bind(this);
        networkComponent = ReaderApp.get(this).getNetworkComponent();
        compositeDisposable = new CompositeDisposable();
    }

    @OnClick(R.id.alreadyAnAccountButton)
    public void onClickAlreadyAnAccountButton(View v) {
        finish();
    }


    @OnClick(R.id.createAccountButton)
    public void onClickCreateAccountButton(View v) {
        createAccount();
    }

    private void createAccount() {
        // Returns before the error view is hidden or the button is disabled, so the message shows
        // and the button stays usable.
        if (!ReaderApp.inst().isOnline()) {
            showServerError(getString(R.string.signup_error_no_internet));
            return;
        }

        genericErrorTextView.setVisibility(View.GONE);
        // Stays disabled until the success or error handler re-enables it, so a second request
        // cannot start while one is in flight.
        createAccountButton.setEnabled(false);

        String fullname = nameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String passwordConfirmation = passwordConfirmationEditText.getText().toString();

        NewAccountRequest newAccountRequest = new NewAccountRequest();
        newAccountRequest.fullname = fullname;
        newAccountRequest.email = email;
        newAccountRequest.password = password;
        newAccountRequest.passwordConfirmation = passwordConfirmation;

        // The dialog cannot be cancelled, so only the success or error handler below, or
        // onDestroy, closes it.
        showDialog(getString(R.string.signup_message_signing_up));

        // The checks also run on the io scheduler, but they only build an EditTextException;
        // setError is called in the error handler after observeOn has switched to the main thread.
        // A failed check ends the stream before the network call is made.
        Disposable d = doFieldChecks(newAccountRequest)
                .flatMapSingle((NewAccountRequest checkedNewAccountRequest) -> {
                    return this.networkComponent.getAccountAPI().createNewAccount(checkedNewAccountRequest);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissDialog();
                    // The email and password passed back are the typed values captured in
                    // newAccountRequest, not values taken from the response.
                    onAccountCreated(newAccountRequest.email, newAccountRequest.password, response.msg);
                    createAccountButton.setEnabled(true);
                }, throwable -> {
                    dismissDialog();
                    createAccountButton.setEnabled(true);

                    // Only three error kinds change the screen; any other throwable just closes
                    // the dialog and re-enables the button.
                    if (throwable instanceof EditTextException) {
                        EditTextException editTextException = ((EditTextException) throwable);
                        editTextException.editText.setError(editTextException.message);
                    } else if (throwable instanceof ANError) {
                        processHttpException((ANError) throwable);
                    } else if (throwable instanceof SocketTimeoutException) {
                        showServerError(getString(R.string.signup_error_timeout));
                    }
                });
        compositeDisposable.add(d);
    }

    private void showDialog(String message) {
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
            mDialog = null;
        }
    }

    private void onAccountCreated(String email, String password, String message) {
        Timber.d("On account created");

        Intent intent = new Intent();
        intent.putExtra(EMAIL, email);
        intent.putExtra(PASSWORD, password);
        intent.putExtra(MESSAGE, message);
        // Extras go back with RESULT_OK under the EMAIL, PASSWORD and MESSAGE keys; what happens
        // next is up to the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void processHttpException(ANError throwable) throws IOException {
        int code = throwable.getErrorCode();

        GenericLoginResponse errorResponse = throwable.getErrorAsObject(GenericLoginResponse.class);

        // A 500 status, or a body that does not parse into GenericLoginResponse, shows the generic
        // message instead of a field error.
        if (code != 500 && errorResponse != null) {
            EditText editText = null;
            // A null field becomes the empty string because switching on a null String throws, and
            // the empty string matches no case. Example: field "email" with msg "taken" puts
            // "taken" on emailEditText, while an unknown field such as "phone" leaves every input
            // untouched.
            switch (errorResponse.field == null ? "" : errorResponse.field) {
                case FULLNAME:
                    editText = nameEditText;
                    break;
                case EMAIL:
                    editText = emailEditText;
                    break;
                case PASSWORD:
                    editText = passwordEditText;
                    break;
            }

            if (editText != null) {
                editText.setError(errorResponse.msg);
            }
        } else {
            showServerError(getString(R.string.signup_error_generic));
        }
    }

    private void showServerError(String error) {
        genericErrorTextView.setText(error);
        genericErrorTextView.setVisibility(View.VISIBLE);

        // Asks the parent to treat the error view as its focused child, so a scrolling parent can
        // bring it into view.
        genericErrorTextView.getParent().requestChildFocus(genericErrorTextView, genericErrorTextView);
    }

    /**
     * The name is checked first, then the password pair, and the first failure stops the chain.
     * Email has no local check, so it is marked only when a server error names the email field.
     */
    private Observable<NewAccountRequest> doFieldChecks(final NewAccountRequest newAccountRequest) {
        return checkName(newAccountRequest)
                .flatMap(this::checkPassword);
    }

    private Observable<NewAccountRequest> checkName(final NewAccountRequest newAccountRequest) {
        return Observable.fromCallable(() -> {
            // TextUtils.isEmpty treats null and the empty string alike, so a blank name fails
            // here, while a name of only spaces passes.
            if (TextUtils.isEmpty(newAccountRequest.fullname)) {
                throw new EditTextException(nameEditText, getString(R.string.signup_error_name));
            }

            return newAccountRequest;
        });
    }

    private Observable<NewAccountRequest> checkPassword(final NewAccountRequest newAccountRequest) {
        return Observable.fromCallable(() -> {
            if (TextUtils.isEmpty(newAccountRequest.password)) {
                throw new EditTextException(passwordEditText, getString(R.string.signup_error_password));
            }

            // The comparison is exact, so "abc" against "abc " fails, and the error is marked on
            // the confirmation field rather than the password field.
            if (!newAccountRequest.password.equals(newAccountRequest.passwordConfirmation)) {
                throw new EditTextException(passwordConfirmationEditText, getString(R.string.signup_error_password_mismatch));
            }

            return newAccountRequest;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops a late response from calling setResult or touching views after
        // destruction; dismissDialog then closes a dialog that is still showing.
        compositeDisposable.dispose();
        dismissDialog();
    }
}
