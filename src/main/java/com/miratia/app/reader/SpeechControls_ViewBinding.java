/*
 * Connects SpeechControls' stop button field and config button click to views inside the control,
 * and undoes both on unbind. The one-argument constructor uses the control as its own source
 * because its layout is inflated into itself. Config clicks reach onClickConfig through a
 * debouncing listener that drops rapid repeats.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class SpeechControls_ViewBinding implements Unbinder {
  private SpeechControls target;

  private View configButtonView;

  public SpeechControls_ViewBinding(SpeechControls target) {
    this(target, target);
  }

  public SpeechControls_ViewBinding(final SpeechControls target, View source) {
    this.target = target;

    target.stopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'stopButton'", AppCompatImageButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.configButton, "method 'onClickConfig'");
    // Kept so unbind can remove the click listener later.
    configButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickConfig(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SpeechControls target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stopButton = null;

    // Removing the listener releases the anonymous class's hold on target.
    configButtonView.setOnClickListener(null);
    configButtonView = null;
  }
}
