package com.miratia.app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.miratia.app.reader.NewReaderActivity;

/**
 * A full page of the reader tour: a dialog on tablets, the content of the activity's fragment
 * container on phones. Its buttons go to the activity's onboarding presenter.
 */
public abstract class OnBoardingPageFragment extends DialogFragment {
    private final int layoutId;

    OnBoardingPageFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tour only ends through its own buttons.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onNextOnboarding(View view) {
        ((NewReaderActivity) getActivity()).getReaderOnBoardingPresenter().onNext();
        if (getShowsDialog())
            dismiss();
    }

    public void exitOnBoarding(View view) {
        ((NewReaderActivity) getActivity()).getReaderOnBoardingPresenter().onDismiss();
        if (getShowsDialog())
            dismiss();
    }
}
