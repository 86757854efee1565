/*
 * Shows a confirmation dialog for opening a book. On confirm, it looks up that book's Resource
 * once from the resource index repository and hands it to the hosting activity, which is cast to
 * DownloadBookActivityListener. The book id reaches the fragment only through the arguments set by
 * newInstance. Each lookup subscription is held in a CompositeDisposable that onCreate creates and
 * onDestroy disposes, so a lookup still pending at destruction no longer delivers to the activity.
 */
package com.miratia.app.library;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.models.queries.BookWithIdQuery;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class OpenDownloadedBookDialogFragment extends DialogFragment {

  private CompositeDisposable compositeDisposable;

  /**
   * Build the fragment through this method: the id is stored in the arguments bundle under "id",
   * and getResource reads it back with that same key.
   */
  public static OpenDownloadedBookDialogFragment newInstance(final String bookId) {
    Bundle bundle = new Bundle();
    bundle.putString("id", bookId);
    OpenDownloadedBookDialogFragment fragment = new OpenDownloadedBookDialogFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    compositeDisposable.dispose();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    compositeDisposable = new CompositeDisposable();
  }

  /**
   * firstOrError takes only the first emission of the repository's observable, so the Single
   * finishes after one result instead of following later updates. The emitted pair's first element
   * is cast to Resource.
   */
  private Single<Resource> getResource() {
    String bookId = getArguments().getString("id");
    return ReaderApp
      .get(getContext())
      .getResourceIndexRepository()
      .getObservable(new BookWithIdQuery(bookId))
      .firstOrError()
      .map(pair -> (Resource) pair.first);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return new AlertDialog.Builder(getContext())
      .setTitle(R.string.external_link_title)
      .setMessage(R.string.external_link_message_open_book)
      .setPositiveButton(R.string.external_link_button_open, (dialog1, which) -> {
        Disposable disposable = getResource()
          .subscribe(resource -> {
            // The cast throws if the hosting activity does not implement
            // DownloadBookActivityListener.
            DownloadBookActivityListener downloadBookActivityListener = ((DownloadBookActivityListener)getActivity());
            downloadBookActivityListener.openBook(resource);
          });
        // Adding the subscription ties it to the fragment's lifetime, so onDestroy can dispose it.
        compositeDisposable.add(disposable);
      })
      .setNegativeButton(R.string.external_link_button_cancel, (dialog2, which) -> {
      })
      .create();
  }

}
