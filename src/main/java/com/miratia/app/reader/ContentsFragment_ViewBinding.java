/*
 * Binds the ViewPager field of ContentsFragment to the view with id pager and nulls it on unbind;
 * unbind may be called only once per binding.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class ContentsFragment_ViewBinding implements Unbinder {
  private ContentsFragment target;

  public ContentsFragment_ViewBinding(ContentsFragment target, View source) {
    this.target = target;

    // Throws, naming field 'viewPager', if the layout has no view with this id or the view is not
    // a ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ContentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
