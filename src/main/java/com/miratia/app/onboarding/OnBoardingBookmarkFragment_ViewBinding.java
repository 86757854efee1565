/*
 * Butter Knife binding that wires the next and exit views in the fragment's layout to
 * onNextOnboarding and exitOnBoarding with debounced click listeners. unbind removes both
 * listeners and nulls the references, and a second call throws.
 */
package com.miratia.app.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class OnBoardingBookmarkFragment_ViewBinding implements Unbinder {
    private OnBoardingBookmarkFragment target;

    private View view7f0a014b;

    private View view7f0a00df;

    public OnBoardingBookmarkFragment_ViewBinding(final OnBoardingBookmarkFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from source, with the method name in the message.
        view = Utils.findRequiredView(source, R.id.on_next_onboarding, "method 'onNextOnboarding'");
        view7f0a014b = view;
        // Debouncing keeps a quick double tap from advancing the onboarding twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextOnboarding(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_onboarding, "method 'exitOnBoarding'");
        view7f0a00df = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exitOnBoarding(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means the bindings were already cleared.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f0a014b.setOnClickListener(null);
        view7f0a014b = null;
        view7f0a00df.setOnClickListener(null);
        view7f0a00df = null;
    }
}
