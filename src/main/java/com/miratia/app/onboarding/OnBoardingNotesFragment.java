package com.miratia.app.onboarding;

import butterknife.BindView;

import pl.droidsonroids.gif.GifImageView;

import com.solvavia.miratia.R;

/**
 * The notes page of the reader tour.
 */
public class OnBoardingNotesFragment extends OnBoardingPageFragment {

    @BindView(R.id.onboarding_notes_gif)
    GifImageView gifImageView;

    public static OnBoardingNotesFragment newInstance() {
        return new OnBoardingNotesFragment();
    }

    public OnBoardingNotesFragment() {
        super(R.layout.onboarding_notes);
    }
}
