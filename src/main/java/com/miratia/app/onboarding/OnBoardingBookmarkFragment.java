package com.miratia.app.onboarding;

import com.solvavia.miratia.R;

/**
 * The bookmark page of the reader tour.
 */
public class OnBoardingBookmarkFragment extends OnBoardingPageFragment {
    public static OnBoardingBookmarkFragment newInstance() {
        return new OnBoardingBookmarkFragment();
    }

    public OnBoardingBookmarkFragment() {
        super(R.layout.onboarding_bookmark);
    }
}
