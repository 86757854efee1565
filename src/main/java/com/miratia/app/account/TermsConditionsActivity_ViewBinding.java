/*
 * Connects TermsConditionsActivity's annotated fields to views in its layout, routes checked
 * changes of the communications checkbox to onCommunicationsChange and routes taps on the accept
 * button to onAcceptTermsClicked. unbind reverses all of this and may run only once. The
 * constructor must run before the activity reads any bound field.
 */
package com.miratia.app.account;

import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class TermsConditionsActivity_ViewBinding implements Unbinder {
  private TermsConditionsActivity target;

  /**
   * Kept as plain View references so unbind can remove the listeners; the communications view must
   * be cast back to CompoundButton for that.
   */
  private View view2131296440;

  private View view2131296280;

  public TermsConditionsActivity_ViewBinding(TermsConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermsConditionsActivity_ViewBinding(final TermsConditionsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.communications, "field 'communications' and method 'onCommunicationsChange'");
    target.communications = Utils.castView(view, R.id.communications, "field 'communications'", AppCompatCheckBox.class);
    view2131296440 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCommunicationsChange(p0, p1);
      }
    });
    target.acceptTerms = Utils.findRequiredViewAsType(source, R.id.accept_terms, "field 'acceptTerms'", AppCompatCheckBox.class);
    target.termsConditionsWebView = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions, "field 'termsConditionsWebView'", WebView.class);
    // No cast is needed here, because the activity's loadingLayout field is a plain View.
    target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    // The accept button has no field in the activity; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.accept_terms_button, "method 'onAcceptTermsClicked'");
    view2131296280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptTermsClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TermsConditionsActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.communications = null;
    target.acceptTerms = null;
    target.termsConditionsWebView = null;
    target.loadingLayout = null;

    ((CompoundButton) view2131296440).setOnCheckedChangeListener(null);
    view2131296440 = null;
    view2131296280.setOnClickListener(null);
    view2131296280 = null;
  }
}
