/*
 * Lets a user request a password-reset email. A click on the reset button checks connectivity,
 * validates the address, sends it through the account API off the main thread, and then shows
 * either the success layout or an error message. The subscription is held in a CompositeDisposable
 * that onDestroy disposes, so results arriving after the activity ends are dropped.
 * showServerMessage is the single place where messages are displayed, in green for success and
 * pink for errors.
 */
package com.miratia.app.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.error.ANError;
import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.errors.EditTextException;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.requests.EmailResetRequest;
import com.miratia.app.network.responses.GenericLoginResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ForgottenPasswordActivity extends AppCompatActivity {
  private static final int SUCCESS_COLOUR = R.color.miratia_green;
  private static final int ERROR_COLOUR = R.color.miratia_note_pink;
  /**
   * Intent extra key for an address to prefill the email field.
   */
  public static final String EMAIL = "EMAIL";
  @BindView(R.id.emailEditText) EditText emailEditText;
  @BindView(R.id.resetPassword) AppCompatButton resetPassword;
  @BindView(R.id.genericErrorTextView) TextView genericErrorTextView;
  @BindView(R.id.reset_layout) View resetLayout;
  @BindView(R.id.reset_success) View resetSucessLayout;

  private NetworkComponent2 networkComponent;

  private CompositeDisposable compositeDisposable;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forgotten_password);
    ButterKnife.bind(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("");

    String email = getIntent().getStringExtra(EMAIL);
    // Prefill only on first creation; after a restore the field already holds what the user typed,
    // which would otherwise be overwritten.
    if(!TextUtils.isEmpty(email)) {
      if (savedInstanceState == null) {
        emailEditText.setText(getIntent().getStringExtra(EMAIL));
      }
    }

    // Init our network component for our API communication in this activity
    networkComponent = ReaderApp.get(this).getNetworkComponent();

    // Setup our composite disposable for RxJava requests
    compositeDisposable = new CompositeDisposable();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    compositeDisposable.dispose();
  }

  @OnClick(R.id.go_back)
  public void goBack(View view)
  {
    finish();
  }

  @OnClick(R.id.go_back2)
  public void goBack2(View view)
  {
    finish();
  }

  @OnClick(R.id.resetPassword)
  public void resetPassword(View view)
  {
    // When offline, the error is shown and no request is built, so the button stays enabled.
    if (!ReaderApp.inst().isOnline()) {
      this.showServerMessage(ERROR_COLOUR, getString(R.string.generic_error_no_internet));
      return; // We should not go any further
    }

    // The button stays disabled until the request succeeds or fails, which blocks duplicate
    // submissions; both callbacks below re-enable it.
    resetPassword.setEnabled(false);
    genericErrorTextView.setVisibility(View.GONE);
    // Validation runs inside the chain, so an invalid address arrives as an error in the second
    // callback rather than as an exception here. subscribeOn puts validation and the network call
    // on the io scheduler, and observeOn returns to the main thread for view updates.
    Disposable disposable = checkEmail(emailEditText.getText().toString())
            .flatMapSingle(email -> networkComponent.getAccountAPI().resetPassword(new EmailResetRequest(email)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
              showServerMessage(SUCCESS_COLOUR, response.msg);
              resetPassword.setEnabled(true);
              resetLayout.setVisibility(View.GONE);
              resetSucessLayout.setVisibility(View.VISIBLE);
            }, throwable -> {
              resetPassword.setEnabled(true);

              // Errors other than EditTextException and ANError only re-enable the button and show
              // nothing.
              if (throwable instanceof EditTextException) {
                EditTextException editTextException = (EditTextException) throwable;
                editTextException.editText.setError(editTextException.message);
              } else if (throwable instanceof ANError) {
                processHttpException((ANError) throwable);
              }
            });

    compositeDisposable.add(disposable);
  }

  private void processHttpException(ANError anError) {
    int code = anError.getErrorCode();

    // The null check below covers a body that yields no GenericLoginResponse.
    GenericLoginResponse loginResponse = anError.getErrorAsObject(GenericLoginResponse.class);

    // A 500 always shows the generic server text and ignores any body; a 404 whose body carries a
    // msg, for example, shows that msg instead.
    switch (code) {
      case 500:
        showServerMessage(ERROR_COLOUR, getString(R.string.generic_error_server));
        break;
      default:
        if (loginResponse == null) {
          showServerMessage(ERROR_COLOUR, getString(R.string.generic_error_server));
        } else
          showServerMessage(ERROR_COLOUR, loginResponse.msg);
        break;
    }
  }

  private Observable<String> checkEmail(String newEmail) {
    // fromCallable defers the check until subscription, so the exception thrown for a non-matching
    // address becomes an error signal carrying the field and its message.
    return Observable.fromCallable(() -> {
      if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
        throw new EditTextException(emailEditText, getString(R.string.login_error_no_email));
      }
      return newEmail;
    });
  }



  private void showServerMessage(int colour, String msg)
  {
    genericErrorTextView.setText(msg);
    genericErrorTextView.setVisibility(View.VISIBLE);
    genericErrorTextView.setBackgroundColor(ContextCompat.getColor(this, colour));
    // Asking the parent to treat the message as its focused child lets a scrolling container move
    // it into view.
    genericErrorTextView.getParent().requestChildFocus(genericErrorTextView, genericErrorTextView);
  }
}
