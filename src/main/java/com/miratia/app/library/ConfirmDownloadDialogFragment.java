/*
 * Shows a confirmation prompt before a book is downloaded, with the file size in the message when
 * it is known. newInstance stores the id, title and optional size in the arguments, and onCreate
 * creates the CompositeDisposable that onDestroy later disposes. Pressing the download button
 * reads the book again from the resource index repository by id and hands that Resource to the
 * hosting activity through DownloadBookActivityListener.
 */
package com.miratia.app.library;

import android.app.Dialog;
import android.graphics.text.LineBreaker;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.app.utils.StorageUtil;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ConfirmDownloadDialogFragment extends DialogFragment {
    private CompositeDisposable compositeDisposable;

    public static ConfirmDownloadDialogFragment newInstance(Resource resource) {
        Bundle args = new Bundle();
        args.putString("id", resource.getId());
        args.putString("title", resource.getTitle());
        // The size key is written only when a size is known; onCreateDialog checks both that the
        // key is present and that the value is not zero.
        if (resource.getFileSizeBytes() != null) {
            args.putLong("fileSizeBytes", resource.getFileSizeBytes().intValue());
        }

        ConfirmDownloadDialogFragment fragment = new ConfirmDownloadDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops a lookup that is still pending from calling the activity after the
        // fragment is destroyed; this relies on onCreate having created the container.
        compositeDisposable.dispose();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Takes the first emission of the observable query for this id, and firstOrError makes the
     * Single fail if the observable completes without emitting; map keeps only the first element
     * of the pair.
     */
    private Single<Resource> getResource() {
        String id = getArguments().getString("id");
        return ReaderApp
                .get(getContext())
                .getResourceIndexRepository()
                .getObservable(new BookWithIdQuery(id))
                .firstOrError()
                .map(pair -> pair.first);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String message;

        // A size of zero is treated like an unknown size, so the message without a size is used.
        if (getArguments().containsKey("fileSizeBytes") && getArguments().getLong("fileSizeBytes") != 0) {
            String fileSize = StorageUtil.readableFileSize(getArguments().getLong("fileSizeBytes"));
            message = getString(R.string.confirm_download_message_with_size, getArguments().getString("title"), fileSize);
        } else {
            message = getString(R.string.confirm_download_message, getArguments().getString("title"));
        }

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.confirm_download_title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm_download_download_button, (_dialog, which) -> {
                    // Only a success consumer is given, and the cast requires the host activity to
                    // implement DownloadBookActivityListener, or a ClassCastException is thrown.
                    Disposable disposable = getResource().subscribe(
                            resource -> ((DownloadBookActivityListener) getActivity()).downloadBook(resource)
                    );

                    compositeDisposable.add(disposable);
                })
                .setNegativeButton(R.string.external_link_button_cancel, (_dialog, which) -> {
                    // No-op
                })
                .create();
        // The message TextView is looked up in the show listener, once the dialog's views exist,
        // so that a simple line-break strategy can be applied to it.
        dialog.setOnShowListener(dialogInterface -> {
            TextView dialogText = dialog.findViewById(android.R.id.message);
            dialogText.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
        });
        return dialog;
    }
}
