/*
 * Connects the dialog's annotated fields to views from its inflated layout and routes note text
 * changes, plus clicks on delete, save and the three share buttons, to the dialog's handler
 * methods. The constructor does every lookup and all listener wiring at once. unbind reverses it
 * by nulling the dialog's view fields and detaching the watcher and every listener, and it may be
 * called only once.
 */
package com.miratia.app.annotations;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class MiratiaAnnotationDialog_ViewBinding implements Unbinder {
  /**
   * This is cleared first in unbind, which is how a second unbind call is detected.
   */
  private MiratiaAnnotationDialog target;

  /**
   * Views that carry listeners are kept so unbind can detach exactly what was attached.
   */
  private View noteView;
  private TextWatcher noteTextWatcher;
  private View deleteView;
  private View saveView;
  private View emailShareView;
  private View facebookShareView;
  private View oneNoteShareView;

  @UiThread
  public MiratiaAnnotationDialog_ViewBinding(final MiratiaAnnotationDialog target, View source) {
    this.target = target;

    // findRequiredView and its typed variants throw when the id is absent from the layout, and the
    // description string only names the field or method in that error.
    target.excerptTextView = Utils.findRequiredViewAsType(source, R.id.excerpt, "field 'excerptTextView'", AppCompatTextView.class);
    target.excerptContainer = Utils.findRequiredView(source, R.id.excerpt_container2, "field 'excerptContainer'");
    target.pageTextView = Utils.findRequiredViewAsType(source, com.facebook.R.id.page, "field 'pageTextView'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.note, "field 'noteEditText' and method 'onNoteTextChange'");
    target.noteEditText = Utils.castView(view, R.id.note, "field 'noteEditText'", AppCompatEditText.class);
    noteView = view;
    // Only onTextChanged forwards anything. castParam casts the changed text to Editable and fails
    // if it is not one, and the other two callbacks do nothing.
    noteTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNoteTextChange(Utils.castParam(p0, "onTextChanged", 0, "onNoteTextChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(noteTextWatcher);
    target.pageLoadingLayout = Utils.findRequiredView(source, R.id.page_loading_layout, "field 'pageLoadingLayout'");
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteButton' and method 'onDelete'");
    target.deleteButton = view;
    deleteView = view;
    // Debouncing listeners ignore further clicks until a reset posted to the main thread runs, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'saveButton' and method 'onSave'");
    target.saveButton = Utils.castView(view, R.id.save, "field 'saveButton'", MaterialButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    target.highlightColorsRecyclerView = Utils.findRequiredViewAsType(source, R.id.highlight_colors, "field 'highlightColorsRecyclerView'", RecyclerView.class);
    target.emailLayout = Utils.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'emailEditText'", TextInputEditText.class);
    target.sharingLayout = Utils.findRequiredView(source, R.id.sharing_layout, "field 'sharingLayout'");
    // email_share, facebook_share and onenote_share are bound for clicks only, with no matching
    // field on the dialog.
    view = Utils.findRequiredView(source, R.id.email_share, "method 'onEmailShareClick'");
    emailShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_share, "method 'onFacebookShareClick'");
    facebookShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.onenote_share, "method 'onOneNoteShareClick'");
    oneNoteShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOneNoteShareClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MiratiaAnnotationDialog target = this.target;
    // A second call finds target already null and throws, since every reference below is gone
    // after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the dialog's view references so they are not held past the view's lifetime.
    target.excerptTextView = null;
    target.excerptContainer = null;
    target.pageTextView = null;
    target.noteEditText = null;
    target.pageLoadingLayout = null;
    target.deleteButton = null;
    target.saveButton = null;
    target.highlightColorsRecyclerView = null;
    target.emailLayout = null;
    target.emailEditText = null;
    target.sharingLayout = null;

    ((TextView) noteView).removeTextChangedListener(noteTextWatcher);
    noteTextWatcher = null;
    noteView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    emailShareView.setOnClickListener(null);
    emailShareView = null;
    facebookShareView.setOnClickListener(null);
    facebookShareView = null;
    oneNoteShareView.setOnClickListener(null);
    oneNoteShareView = null;
  }
}
