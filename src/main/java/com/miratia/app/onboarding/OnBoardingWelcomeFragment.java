package com.miratia.app.onboarding;

import com.solvavia.miratia.R;

/**
 * The welcome page of the reader tour.
 */
public class OnBoardingWelcomeFragment extends OnBoardingPageFragment {
    public static OnBoardingWelcomeFragment newInstance() {
        return new OnBoardingWelcomeFragment();
    }

    public OnBoardingWelcomeFragment() {
        super(R.layout.onboarding_welcome);
    }
}
