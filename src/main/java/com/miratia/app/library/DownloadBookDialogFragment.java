/*
 * Prompts the user to download a book before opening it and, on confirmation, tells the host
 * activity to start the download. The two factories fill the arguments differently: one stores
 * just an existing book id, the other a URI plus file extension, scope, last page and last
 * location. The download button chooses the path by whether "id" is present: look up the known
 * book in the resource index repository, or add the URI through SideloadedResourceRepository.
 * Either way the resulting Resource goes to startResourceDownload, and subscriptions collect in a
 * CompositeDisposable created in onCreate and disposed in onDestroy.
 */
package com.miratia.app.library;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.models.SideloadedResource;
import com.miratia.app.models.SideloadedResourceRepository;
import com.miratia.app.models.queries.BookWithIdQuery;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DownloadBookDialogFragment extends DialogFragment {
    private CompositeDisposable compositeDiposable;

    public static DownloadBookDialogFragment newInstance(Resource book) {
        Bundle args = new Bundle();
        args.putString("id", book.getId());

        DownloadBookDialogFragment fragment = new DownloadBookDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static DownloadBookDialogFragment newInstance(Uri externalUri, String fileExtension, String scope, String lastPage, String lastLocation) {
        Bundle args = new Bundle();
        args.putParcelable("uri", externalUri);
        args.putString("file", fileExtension);
        // The scope is stored under the key "location", and addResource reads it back from that
        // same key, so the two must stay matched; lastLocation uses a separate key.
        args.putString("location", scope);
        args.putString("lastPage", lastPage);
        args.putString("lastLocation", lastLocation);

        DownloadBookDialogFragment fragment = new DownloadBookDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDiposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops a pending lookup or add from calling startResourceDownload after the
        // fragment is destroyed.
        compositeDiposable.dispose();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getContext())
            .setTitle(R.string.external_link_title)
            .setMessage(R.string.external_link_message_download_first)
            .setPositiveButton(R.string.external_link_button_download,
                    (dialog_, which) -> {
                        Single<Resource> book;
                        // Only the first factory writes "id", so arguments built from a URI always
                        // take the addResource path.
                        if(getArguments().containsKey("id")) {
                            book = getResource();
                        } else {
                            book = addResource();
                        }

                        // Only a success consumer is given, and the cast requires the host
                        // activity to implement DownloadBookActivityListener.
                        Disposable disposable = book.subscribe(
                                resource -> ((DownloadBookActivityListener) getActivity()).startResourceDownload(resource));

                        compositeDiposable.add(disposable);
                    })
            .setNegativeButton(R.string.external_link_button_cancel, (dialog_, which) -> {
                // cancel dialog, nothing else needs to be done here
            })
            .create();
        return dialog;
    }

    /**
     * Takes the first emission for this id, fails through firstOrError if none arrives, and keeps
     * the first element of the pair.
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

    /**
     * A new repository is built with the current context on each call; its add Single is mapped
     * from SideloadedResource to the Resource it wraps.
     */
    private Single<Resource> addResource() {
        Uri uri = getArguments().getParcelable("uri");
        String scope = getArguments().getString("location");
        String fileExtension = getArguments().getString("file");
        String lastPage = getArguments().getString("lastPage");
        String lastLocation = getArguments().getString("lastLocation");
        SideloadedResourceRepository sideloadedResourceRepository = new SideloadedResourceRepository(getContext());
        return sideloadedResourceRepository.add(uri, fileExtension, scope, lastPage, lastLocation)
                .map(SideloadedResource::getResource);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
