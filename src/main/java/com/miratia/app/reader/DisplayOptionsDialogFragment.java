/*
 * Shows the reading display options as a dialog in the top-right corner, bound to a
 * DisplayOptionsViewModel through data binding. The view model is created only when the hosting
 * NewReaderActivity's isReady stream emits a reader, so the controls stay unbound until then. One
 * CompositeDisposable, created in onCreate and disposed in onDestroy, holds that subscription and
 * every subscription the view model adds.
 */
package com.miratia.app.reader;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;
import com.solvavia.miratia.databinding.DisplayOptionsBinding;
import com.miratia.app.models.PreferenceRepository;

import io.reactivex.disposables.CompositeDisposable;

public class DisplayOptionsDialogFragment extends DialogFragment {

    private CompositeDisposable compositeDisposable;

    public static DisplayOptionsDialogFragment newInstance() {
        Bundle arguments = new Bundle();
        DisplayOptionsDialogFragment fragment = new DisplayOptionsDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This also cancels the view model's zoom, font and tone calls, since they share this
        // container.
        compositeDisposable.dispose();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the DialogFragment attaches the returned root as the dialog's
        // content.
        DisplayOptionsBinding displayOptionsBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.display_options, null, false);
        // The cast requires the host to be a NewReaderActivity; any other host throws
        // ClassCastException.
        NewReaderActivity activity = (NewReaderActivity) getActivity();
        compositeDisposable.add(activity.isReady().subscribe((reader) -> {
            PreferenceRepository preferenceRepository = new PreferenceRepository(getContext());
            displayOptionsBinding.setViewmodel(new DisplayOptionsViewModel(getActivity(), reader, compositeDisposable, preferenceRepository));

            // Window styling runs inside the callback as well as in onStart: top-right gravity and
            // a dim flag with zero dim amount, so nothing behind is darkened.
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.dimAmount = 0;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);

        }));
        return displayOptionsBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on each start so the window keeps its position and dim settings.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }
}
