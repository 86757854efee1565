/*
 * Looks up the six views of a citation row by id and stores them in the CitationViewHolder fields.
 * The holder's constructor creates it through ButterKnife.bind, and unbind clears the same fields
 * again.
 */
package com.miratia.app.citations;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class CitationViewHolder_ViewBinding implements Unbinder {
  private CitationViewHolder target;

  @UiThread
  public CitationViewHolder_ViewBinding(CitationViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the row layout lacks the id or holds a view of another type, so the
    // layout must provide all six.
    target.authors = Utils.findRequiredViewAsType(source, R.id.authors, "field 'authors'", AppCompatTextView.class);
    target.heading = Utils.findRequiredViewAsType(source, R.id.heading, "field 'heading'", AppCompatTextView.class);
    target.excerpt = Utils.findRequiredViewAsType(source, R.id.excerpt, "field 'excerpt'", AppCompatTextView.class);
    target.reference = Utils.findRequiredViewAsType(source, R.id.reference, "field 'reference'", AppCompatTextView.class);
    target.citationTextView = Utils.findRequiredViewAsType(source, R.id.citation, "field 'citationTextView'", AppCompatTextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CitationViewHolder target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authors = null;
    target.heading = null;
    target.excerpt = null;
    target.reference = null;
    target.citationTextView = null;
    target.checkbox = null;
  }
}
