/*
 * Asks the user to confirm cancelling a book download and, on yes, stops both the background work
 * and the system download for that book. newInstance packs the book id, title and optional
 * DownloadManager id into the fragment arguments, onCreate reads them back into fields, and
 * onCreateDialog builds a dialog whose yes button uses those fields. Cancelling runs in a fixed
 * order: first the WorkManager unique work named by the book id is cancelled, and only when that
 * cancel completes does the listener mark the download cancelled in the resource index repository
 * and remove the system download.
 */
package com.miratia.app.library;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.work.WorkManager;

import com.solvavia.miratia.R;
import com.google.common.util.concurrent.MoreExecutors;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;

import timber.log.Timber;

public class CancelDownloadDialogFragment extends DialogFragment {
    private static final String BOOK_ID = "BOOK ID";
    private static final String BOOK_TITLE = "BOOK TITLE";
    private static final String DOWNLOAD_ID = "DOWNLOAD ID";
    private String bookId;
    private String bookTitle;
    private Long downloadId;

    public static CancelDownloadDialogFragment newInstance(Resource book) {
        Bundle args = new Bundle();
        args.putString(BOOK_ID, book.getId());
        args.putString(BOOK_TITLE, book.getTitle());
        // The download id is stored only when the book has one, so the containsKey check in
        // onCreate can tell an absent download from one with id 0.
        if (book.getDownloadId() != null) {
            args.putLong(DOWNLOAD_ID, book.getDownloadId());
        }
        CancelDownloadDialogFragment fragment = new CancelDownloadDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookId = getArguments().getString(BOOK_ID);
        bookTitle = getArguments().getString(BOOK_TITLE);
        // downloadId stays null when the key is absent, and the remove step checks for that null
        // before calling DownloadManager.
        if (getArguments().containsKey(DOWNLOAD_ID)) {
            downloadId = getArguments().getLong(DOWNLOAD_ID);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
            .setTitle(R.string.cancel_download_dialog_title)
            .setMessage(getString(R.string.cancel_download_dialog_message, bookTitle))
            .setPositiveButton(R.string.generic_yes, (dialog, which) -> {
                Timber.d("Cancelling download %d ", downloadId);
                // The context is captured at click time so the completion listener, which runs
                // after the work cancel finishes, uses this one instead of calling getContext()
                // again later.
                Context context = getContext();
                WorkManager
                        .getInstance(getContext())
                        .cancelUniqueWork(
                                bookId)
                        .getResult()
                        .addListener(() -> {
                                    ReaderApp.get(context)
                                            .getResourceIndexRepository()
                                            .cancelDownload(bookId)
                                            .blockingAwait();

                                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                    // A null id means newInstance got no download id, so there is
                                    // nothing to remove from DownloadManager.
                                    if(downloadId != null) {
                                        downloadManager.remove(downloadId);
                                    }
                                },
                                MoreExecutors.directExecutor()
                        );
            })
            .setNegativeButton(R.string.generic_no, (dialog, which) -> {
                // cancel dialog
            })
            .create();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
