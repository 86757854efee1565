/*
 * Sends a reading note to OneNote for a host activity. loginRequest checks the OneDrive login:
 * when it is OK the note is sent at once, and when login is required the login screen is opened
 * for a result. onActivityResult then sends the note once the host passes that result here and
 * auth is OK. createOneNote shows a progress dialog while the page is created, and close cancels
 * pending requests and dismisses the dialog.
 */
package com.miratia.app.onedrive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.requests.OneDriveCreatePageRequest;
import com.miratia.app.network.responses.OneDriveLoginResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;

import timber.log.Timber;

public class OneNoteHelper implements Closeable {

    /**
     * Request code for the login screen; onActivityResult acts only on this code.
     */
    private static final int MSFT_AUTH_RESULT = 1;
    private final NetworkComponent2 networkComponent;
    private ProgressDialog mDialog;
    private Activity activity;
    private CompositeDisposable compositeDisposable;

    public OneNoteHelper(Activity activity) {
        this.activity = activity;
        networkComponent = ReaderApp.get(activity).getNetworkComponent();
        compositeDisposable = new CompositeDisposable();
    }

    public void loginRequest(OneNote oneNote) {
        Disposable disposable = networkComponent.getOneDriveAPI().login()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only OK sends the note; a session error is only logged, and LOGIN_REQUIRED
                    // carries the note to the login screen so it can be sent after login.
                    if (result.equals(OneDriveLoginResponse.OK)) {
                        createOneNote(oneNote);
                    } else if (result == OneDriveLoginResponse.SESSION_ERROR) {
                        Timber.d("Server is expiring readerhub session, so should we get a new readerhub sid?");
                    } else if (result == OneDriveLoginResponse.LOGIN_REQUIRED) {
                        Intent intent = new Intent(activity, MicrosoftLoginActivity.class);
                        intent.putExtra(MicrosoftLoginActivity.ONE_NOTE, oneNote);
                        activity.startActivityForResult(intent, MSFT_AUTH_RESULT);
                    }
                }, Timber::e);
        compositeDisposable.add(disposable);
    }

    private void createOneNote(OneNote oneNote) {
        // The dialog is skipped while the activity is finishing, but the page request is still
        // made.
        boolean activityFinished = activity.isFinishing();
        if (!activityFinished) {
            showDialog(getString(R.string.onenote_message_send_in_progress));
        }
        OneDriveCreatePageRequest request = new OneDriveCreatePageRequest();
        // Field mapping: selected text becomes the excerpt, the page number becomes the page name
        // and the book title becomes the section.
        request.excerpt = oneNote.selectedText;
        request.noteText = oneNote.note;
        request.pageName = oneNote.pageNumber;
        request.section = oneNote.bookTitle;
        Disposable disposable = networkComponent.getOneDriveAPI().createMiratiaPage(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (mDialog != null) {
                        dismissDialog();
                    }
                }, error -> {
                    if (mDialog != null)
                        dismissDialog();
                    Timber.e(error);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Runs only when the host activity forwards its results here; a missing note or a false
     * isAuthOk sends nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MSFT_AUTH_RESULT && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("isAuthOk", false)) {
                OneNote oneNote = data.getParcelableExtra(MicrosoftLoginActivity.ONE_NOTE);
                if (oneNote != null) {
                    createOneNote(oneNote);
                }
            }
        }
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }

    private void showDialog(String message) {
        // An existing dialog is reused and shown again with the new message.
        if (mDialog == null) {
            mDialog = new ProgressDialog(activity);
        }
        mDialog.setMessage(message);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    private void dismissDialog() {
        try {
            if ((mDialog != null) && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            Timber.e(e, "Error dismissing dialog: ");
        } finally {
            // Cleared even if dismiss throws, so the next showDialog creates a new dialog.
            mDialog = null;
        }
    }

    @Override
    public void close() {
        // Stops pending requests, so no callbacks run after close, and dismisses any progress dialog.
        dismissDialog();
        compositeDisposable.dispose();
    }
}
