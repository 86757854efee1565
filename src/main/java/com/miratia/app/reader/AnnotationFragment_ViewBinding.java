package com.miratia.app.reader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

/**
 * Binds the annotations list of AnnotationFragment. A missing id throws while binding.
 */
public class AnnotationFragment_ViewBinding implements Unbinder {
  private AnnotationFragment target;

  public AnnotationFragment_ViewBinding(AnnotationFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AnnotationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
