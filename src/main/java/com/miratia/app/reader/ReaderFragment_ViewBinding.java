/*
 * Sets ReaderFragment's reader layout container and loading view from the fragment's view by id,
 * checking each type, and nulls both on unbind.
 */
package com.miratia.app.reader;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.miratia.app.reader.image.LoadingView;

public class ReaderFragment_ViewBinding implements Unbinder {
  private ReaderFragment target;

  public ReaderFragment_ViewBinding(ReaderFragment target, View source) {
    this.target = target;

    target.readerLayout = Utils.findRequiredViewAsType(source, R.id.reader_layout, "field 'readerLayout'", ViewGroup.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    ReaderFragment target = this.target;
    // Clearing target first makes a repeat unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readerLayout = null;
    target.loadingView = null;
  }
}
