/*
 * Looks up the reader screen's views and stores them in a NewReaderActivity's fields, then clears
 * them on unbind. The one-argument constructor searches the window's decor view, so it must run
 * after the activity has set its content view. Every lookup is required: a missing id or a view of
 * the wrong class throws immediately and names the field.
 */
package com.miratia.app.reader;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class NewReaderActivity_ViewBinding implements Unbinder {
    private NewReaderActivity target;

    public NewReaderActivity_ViewBinding(NewReaderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewReaderActivity_ViewBinding(NewReaderActivity target, View view) {
        this.target = target;

        // progressBar is bound to the page_loading_layout view and stored as a plain View.
        target.progressBar = Utils.findRequiredView(view, R.id.page_loading_layout, "field 'progressBar'");
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(view, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
        target.readerContainer = Utils.findRequiredViewAsType(view, R.id.reader_container, "field 'readerContainer'", FrameLayout.class);
        target.fragmentContainer = Utils.findRequiredViewAsType(view, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
        target.readerControls = Utils.findRequiredView(view, R.id.reader_controls, "field 'readerControls'");
        // These casts require the layout to use the NavigationBar2 and SpeechControls classes for
        // these ids.
        target.navigationBar = Utils.findRequiredViewAsType(view, R.id.navigation_bar, "field 'navigationBar'", NavigationBar2.class);
        target.speechControls = Utils.findRequiredViewAsType(view, R.id.speech_controls, "field 'speechControls'", SpeechControls.class);
    }

    @Override
    public void unbind() {
        NewReaderActivity target = this.target;
        // A second unbind throws, so each binding allows one bind and one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.tabLayout = null;
        target.appBarLayout = null;
        target.readerContainer = null;
        target.fragmentContainer = null;
        target.readerControls = null;
        target.navigationBar = null;
        target.speechControls = null;
    }
}
