/*
 * Fills NavigationBar2's view fields from a view tree and clears them on unbind. The layout, seek
 * bar, bookmark button and pager are required and throw if missing or of the wrong class. go_back,
 * left and right may be absent, in which case they stay null, matching the Nullable fields.
 */
package com.miratia.app.reader;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class NavigationBar2_ViewBinding implements Unbinder {
    private NavigationBar2 target;

    public NavigationBar2_ViewBinding(NavigationBar2 target) {
        this(target, target);
    }

    public NavigationBar2_ViewBinding(NavigationBar2 target, View source) {
        this.target = target;

        target.navbarLayout = Utils.findRequiredView(source, R.id.navbar_layout, "field 'navbarLayout'");
        target.gotoPageSeekBar = Utils.findRequiredViewAsType(source, R.id.navbar_seek_bar, "field 'gotoPageSeekBar'", SeekBar.class);
        target.bookmarkButton = Utils.findRequiredViewAsType(source, R.id.bookmark_button, "field 'bookmarkButton'", AppCompatImageButton.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", AppCompatTextView.class);
        // The optional lookup returns null when go_back is missing instead of throwing.
        target.goBack = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBack'", AppCompatTextView.class);
        // left and right use com.facebook.R ids and a plain findViewById, so a missing view simply
        // leaves the field null.
        target.goLeft = source.findViewById(com.facebook.R.id.left);
        target.goRight = source.findViewById(com.facebook.R.id.right);
    }

    @Override
    public void unbind() {
        NavigationBar2 target = this.target;
        // A second unbind throws, so each binding allows exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navbarLayout = null;
        target.gotoPageSeekBar = null;
        target.bookmarkButton = null;
        target.pager = null;
        target.goBack = null;
        target.goLeft = null;
        target.goRight = null;
    }
}
