/*
 * Butter Knife binding that finds two required views in the fragment's layout and sends their
 * clicks to the fragment's onNext and visitFAQs. unbind detaches both listeners and drops the
 * references, and it can run only once.
 */
package com.miratia.app.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class CheckEmailFragment_ViewBinding implements Unbinder {
    private CheckEmailFragment target;

    private View view7f0a00d3;

    private View view7f0a035e;

    public CheckEmailFragment_ViewBinding(final CheckEmailFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source lacks this id, and it names the bound method in the
        // message.
        view = Utils.findRequiredView(source, R.id.on_next, "method 'onNext'");
        view7f0a00d3 = view;
        // The debouncing listener drops repeat clicks that come before it resets, so a double tap
        // fires onNext once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNext(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.visit_faqs, "method 'visitFAQs'");
        view7f0a035e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.visitFAQs(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws here instead of touching views that are already cleared.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f0a00d3.setOnClickListener(null);
        view7f0a00d3 = null;
        view7f0a035e.setOnClickListener(null);
        view7f0a035e = null;
    }
}
