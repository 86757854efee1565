/*
 * Finds each of BookDetailsDialogFragment's annotated views in the inflated dialog layout and
 * assigns it to the matching field, failing if an id is absent or the view has the wrong type.
 * unbind clears those fields again. With no click handlers to detach, unbind only has to null the
 * fields.
 */
package com.miratia.app.library;

import android.view.View;
import android.widget.TableLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class BookDetailsDialogFragment_ViewBinding implements Unbinder {
  private BookDetailsDialogFragment target;

  public BookDetailsDialogFragment_ViewBinding(BookDetailsDialogFragment target, View source) {
    this.target = target;

    target.detailsTable = Utils
        .findRequiredViewAsType(source, R.id.details_table, "field 'detailsTable'", TableLayout.class);
    target.titleTextView = Utils
        .findRequiredViewAsType(source, butterknife.R.id.title, "field 'titleTextView'", AppCompatTextView.class);
    target.subtitleTextView = Utils
        .findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", AppCompatTextView.class);
    target.descriptionTextView = Utils
        .findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", AppCompatTextView.class);
    target.formatDescriptionTextView = Utils
        .findRequiredViewAsType(source, R.id.format_description, "field 'formatDescriptionTextView'", AppCompatTextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", AppCompatImageView.class);
    // descriptionTitle and formatTitle are plain View fields, so no type check is made for them.
    target.descriptionTitle = Utils.findRequiredView(source, R.id.description_title, "field 'descriptionTitle'");
    target.formatTitle = Utils.findRequiredView(source, R.id.format_title, "field 'formatTitle'");
  }

  @Override
  public void unbind() {
    BookDetailsDialogFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the dialog's views.
    target.detailsTable = null;
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.descriptionTextView = null;
    target.formatDescriptionTextView = null;
    target.cover = null;
    target.descriptionTitle = null;
    target.formatTitle = null;
  }
}
