/*
 * Shows the book details layout as a dialog. Once the hosting NewReaderActivity signals readiness,
 * the callback builds a BookDetailsViewModel from the reader's resource and sets it on the
 * binding. The subscription container is created in onCreate and disposed in onDestroy. onStart
 * pins the window to the top-right corner and leaves the background undimmed.
 */
package com.miratia.app.reader;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;
import com.solvavia.miratia.databinding.ReaderBookDetailsBinding;
import com.miratia.app.models.Resource;

import io.reactivex.disposables.CompositeDisposable;

public class BookDetailsDialogFragment extends DialogFragment {

    private CompositeDisposable compositeDisposable;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static BookDetailsDialogFragment newInstance() {
        Bundle args = new Bundle();

        BookDetailsDialogFragment fragment = new BookDetailsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is returned before the view model exists; the model is set later, when
        // readiness emits.
        ReaderBookDetailsBinding itemBookDetailsBinding = DataBindingUtil.inflate(inflater, R.layout.reader_book_details, container, false);

        NewReaderActivity activity = ((NewReaderActivity) getActivity());
        compositeDisposable.add(
                activity.isReady()
                        .subscribe(reader -> {

                            Resource book = reader.getResource();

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

        // onCreate runs before onCreateView, so the container exists by the time the readiness
        // subscription is added to it.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        compositeDisposable.dispose();
    }

    @Override public void onStart() {
        super.onStart();

        // Anchor the dialog to the top right corner without dimming the background
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        // The attributes are read from the same window, edited, and written back with
        // setAttributes. FLAG_DIM_BEHIND is set, but a dimAmount of 0 means nothing visibly
        // darkens.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }
}
