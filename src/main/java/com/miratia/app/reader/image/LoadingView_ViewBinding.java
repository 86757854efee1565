/*
 * Assigns LoadingView's three annotated fields from views found by id, and clears them again on
 * unbind.
 */
package com.miratia.app.reader.image;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.data.R;

public class LoadingView_ViewBinding implements Unbinder {
  private LoadingView target;

  public LoadingView_ViewBinding(LoadingView target) {
    // The view itself serves as the source, since LoadingView inflates its layout into itself.
    this(target, target);
  }

  public LoadingView_ViewBinding(LoadingView target, View source) {
    this.target = target;

    // ButterKnife fails here if a view with this id is missing or has another type, and the field
    // name is used in the error.
    target.loadingMessageTextView = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'loadingMessageTextView'", AppCompatTextView.class);
    target.progressBarIndeterminate = Utils.findRequiredViewAsType(source, R.id.progress_bar_indeterminate, "field 'progressBarIndeterminate'", ProgressBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LoadingView target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingMessageTextView = null;
    target.progressBarIndeterminate = null;
    target.progressBar = null;
  }
}
