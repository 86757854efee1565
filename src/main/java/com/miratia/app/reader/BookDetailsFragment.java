/*
 * Shows the same book details layout as BookDetailsDialogFragment, but as an ordinary fragment.
 * The view model is built from the reader's resource once the hosting NewReaderActivity signals
 * readiness. Its container is created in onCreate, cleared with the view and disposed in
 * onDestroy.
 */
package com.miratia.app.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.solvavia.miratia.R;
import com.solvavia.miratia.databinding.ReaderBookDetailsBinding;
import com.miratia.app.models.Resource;

import io.reactivex.disposables.CompositeDisposable;

public class BookDetailsFragment extends Fragment {

    private CompositeDisposable compositeDisposable;

    /**
     * Takes no parameters, so the bundle is empty.
     */
    public static BookDetailsFragment newInstance() {
        Bundle args = new Bundle();

        BookDetailsFragment fragment = new BookDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ReaderBookDetailsBinding itemBookDetailsBinding = DataBindingUtil.inflate(inflater, R.layout.reader_book_details, container, false);

        // The host must be a NewReaderActivity, or the cast throws.
        NewReaderActivity activity = ((NewReaderActivity) getActivity());
        compositeDisposable.add(
                activity.isReady()
                        .subscribe(reader -> {

                            Resource book = reader.getResource();

                            // getContext is read when the callback runs, not when the view was
                            // created.
                            itemBookDetailsBinding.setViewmodel(
                                    new BookDetailsViewModel(getContext(), book)
                            );
                        })
        );

        return itemBookDetailsBinding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onCreateView adds to it. It is cleared in onDestroyView, which ends the
        // readiness subscription, and disposed in onDestroy.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing after clear makes the container reject any later additions by disposing them
        // immediately.
        compositeDisposable.dispose();
    }
}
