/*
 * Assigns each of the holder's five view fields by looking its id up in the source view, and
 * throws if a view is missing or has the wrong type. unbind nulls the same five fields and
 * detaches the target, so it may be called only once.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class AnnotationViewHolder_ViewBinding implements Unbinder {
  private AnnotationViewHolder target;

  public AnnotationViewHolder_ViewBinding(AnnotationViewHolder target, View source) {
    this.target = target;

    // The description string names the field in the exception that is thrown when the view is
    // absent.
    target.excerpt = Utils.findRequiredViewAsType(source, R.id.excerpt, "field 'excerpt'", AppCompatTextView.class);
    target.colorMarker = Utils.findRequiredView(source, R.id.color_marker, "field 'colorMarker'");
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", AppCompatTextView.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.note, "field 'noteTextView'", AppCompatTextView.class);
    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    AnnotationViewHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.excerpt = null;
    target.colorMarker = null;
    target.dateTextView = null;
    target.noteTextView = null;
    target.page = null;
  }
}
