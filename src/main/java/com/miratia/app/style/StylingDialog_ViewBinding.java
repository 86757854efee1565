package com.miratia.app.style;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

/**
 * Binds the style property list of StylingDialog. A missing id throws while binding.
 */
public class StylingDialog_ViewBinding implements Unbinder {
  private StylingDialog target;

  public StylingDialog_ViewBinding(StylingDialog target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StylingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
