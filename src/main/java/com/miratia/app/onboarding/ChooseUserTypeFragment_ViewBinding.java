/*
 * Butter Knife binding that finds the current-user and new-user buttons in the fragment's layout
 * and routes their clicks to onNextOnboarding and exitOnBoarding. unbind clears both click
 * listeners and the view references, and calling it twice throws.
 */
package com.miratia.app.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class ChooseUserTypeFragment_ViewBinding implements Unbinder {
    private ChooseUserTypeFragment target;

    private View view7f0a00bb;

    private View view7f0a0245;

    public ChooseUserTypeFragment_ViewBinding(final ChooseUserTypeFragment target, View source) {
        this.target = target;

        View view;
        // The string only labels the error that findRequiredView throws when this id is missing
        // from source.
        view = Utils.findRequiredView(source, R.id.current_user_button, "method 'onNextOnboarding'");
        view7f0a00bb = view;
        // Debounced, so rapid repeat taps do not call onNextOnboarding more than once before the
        // listener resets.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextOnboarding(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.new_user_button, "method 'exitOnBoarding'");
        view7f0a0245 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exitOnBoarding(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target doubles as the bound flag; null means unbind has already run.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f0a00bb.setOnClickListener(null);
        view7f0a00bb = null;
        view7f0a0245.setOnClickListener(null);
        view7f0a0245 = null;
    }
}
