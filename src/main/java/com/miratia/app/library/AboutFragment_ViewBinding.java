/*
 * Connects AboutFragment's annotated view fields and its support click handler to views found in
 * the inflated layout, and undoes that wiring on unbind. A lookup fails when an id is missing from
 * the layout or the view has another type.
 */
package com.miratia.app.library;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  private View contactSupportView;

  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    target.usernameTextView = Utils
        .findRequiredViewAsType(source, R.id.username, "field 'usernameTextView'", AppCompatTextView.class);
    target.usernameCaptionTextView = Utils
        .findRequiredViewAsType(source, R.id.usernameCaption, "field 'usernameCaptionTextView'", AppCompatTextView.class);
    target.copyright = Utils.findRequiredViewAsType(source, R.id.WP_copyright, "field 'copyright'", TextView.class);
    contactSupportView = Utils.findRequiredView(source, R.id.contact_support, "method 'onClickSupport'");
    // DebouncingOnClickListener drops clicks that arrive before an earlier one has been handled,
    // so a quick double tap starts the support intent once.
    contactSupportView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSupport();
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameTextView = null;
    target.usernameCaptionTextView = null;
    target.copyright = null;

    // Removing the listener stops the view from holding a reference back to the fragment.
    contactSupportView.setOnClickListener(null);
    contactSupportView = null;
  }
}
