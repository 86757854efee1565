/*
 * Shows a book's download error with a retry choice. newInstance stores id, title and error as
 * arguments, onCreate copies them into fields, and onCreateDialog formats title and error into the
 * message. Retry looks the book up again and queues its download.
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
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.BookWithIdQuery;

import io.reactivex.schedulers.Schedulers;

public class BookErrorDialogFragment extends DialogFragment {
  private String id;
  private String title;
  private String error;
  ResourceIndexRepository resourceIndexRepository;

  public static BookErrorDialogFragment newInstance(Resource resource) {
    Bundle arguments = new Bundle();
    arguments.putString("id", resource.getId());
    arguments.putString("title", resource.getTitle());
    arguments.putString("error", resource.getError());
    BookErrorDialogFragment fragment = new BookErrorDialogFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no arguments the three fields stay null, and the message is formatted with those nulls.
    if (getArguments() != null) {
      id = getArguments().getString("id");
      title = getArguments().getString("title");
      error = getArguments().getString("error");
    }
  }

  @NonNull @Override public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return new AlertDialog.Builder(getContext()).setTitle(R.string.book_error_title)
        .setMessage(getString(R.string.book_error_message, title, error))
        .setNegativeButton(R.string.book_error_button_retry, (dialogInterface, i) -> {
          resourceIndexRepository = ReaderApp.get(getContext())
              .getResourceIndexRepository();
          // The lookup runs on the io scheduler, and andThen makes queueDownload complete before
          // fulfill starts. The subscription is not kept, so dismissing the dialog does not cancel
          // it.
          resourceIndexRepository.get(new BookWithIdQuery(id))
              .subscribeOn(Schedulers.io())
              .flatMapCompletable(resource -> {
                return resourceIndexRepository.queueDownload(id)
                    .andThen(resourceIndexRepository.fulfill(resource));
              })
              .subscribe();
        })
        .setPositiveButton(R.string.generic_ok, (dialogInterface, i) -> {
        })
        .create();
  }

  @Override public void onPause() {
    super.onPause();
  }
}
