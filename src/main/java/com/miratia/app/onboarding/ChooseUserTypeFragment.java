package com.miratia.app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miratia.app.library.LibraryActivity;
import com.solvavia.miratia.R;

/**
 * First library onboarding step: a new user goes on to check their email, a current user to the
 * contact support popup. On a phone it sits in the library's onboarding container, on a tablet it
 * is a dialog; either way it removes itself once the presenter has moved on.
 */
public class ChooseUserTypeFragment extends DialogFragment {

    public static ChooseUserTypeFragment newInstance() {
        return new ChooseUserTypeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_choose_user_type, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.current_user_button)
    public void onNextOnboarding(View view) {
        ((LibraryActivity) getActivity()).getLibraryOnBoardingPresenter().currentUser();
        dismiss();
    }

    @OnClick(R.id.new_user_button)
    public void exitOnBoarding(View view) {
        ((LibraryActivity) getActivity()).getLibraryOnBoardingPresenter().newUser();
        dismiss();
    }
}
