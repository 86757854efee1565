/*
 * Binds ContentsDialogFragment's pager and tab layout from its inflated view and releases them on
 * unbind; the fragment's ButterKnife.bind call in onCreateView is what triggers this constructor.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.google.android.material.tabs.TabLayout;

public class ContentsDialogFragment_ViewBinding implements Unbinder {
  private ContentsDialogFragment target;

  public ContentsDialogFragment_ViewBinding(ContentsDialogFragment target, View source) {
    this.target = target;

    // A missing view, or one of another type, raises an exception that names the field in quotes.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ContentsDialogFragment target = this.target;
    // Nulling target before the fields makes a second unbind throw rather than silently succeed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
