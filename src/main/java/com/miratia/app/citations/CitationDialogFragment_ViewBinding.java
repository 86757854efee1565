/*
 * Connects CitationDialogFragment's view fields and handler methods to the views under a layout
 * root. The constructor looks up each required view, assigns the fragment's fields, attaches click
 * listeners and text watchers that call the fragment's handlers, and keeps each view and watcher
 * in a field of its own. unbind reverses this: it clears the fragment's view fields, removes each
 * watcher and click listener, and drops the held references; a second call throws.
 */
package com.miratia.app.citations;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.miratia.app.widgets.MaterialSpinner;

/**
 * Each view field is paired with the watcher or listener added to it, so unbind can remove exactly
 * what was attached.
 */
public class CitationDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks bindings as already cleared.
   */
  private CitationDialogFragment target;

  private View view7f0a0282;

  private TextWatcher view7f0a0282TextWatcher;

  private View view7f0a01d1;

  private View view7f0a0312;

  private View view7f0a00c4;

  private View view7f0a00bb;

  private TextWatcher view7f0a00bbTextWatcher;

  private View view7f0a00ef;

  private TextWatcher view7f0a00efTextWatcher;

  private View view7f0a03a3;

  private TextWatcher view7f0a03a3TextWatcher;

  private View view7f0a03b7;

  private TextWatcher view7f0a03b7TextWatcher;

  @UiThread
  public CitationDialogFragment_ViewBinding(final CitationDialogFragment target, View source) {
    this.target = target;

    View view;
    TextWatcher textWatcher;
    view = Utils.findRequiredView(source, R.id.excerpt, "field 'excerptEditText' and method 'onExcerptChange'");
    // castView checks that the found view has the declared type before assigning the fragment
    // field.
    target.excerptEditText = Utils.castView(view, R.id.excerpt, "field 'excerptEditText'", AppCompatTextView.class);
    view7f0a0282 = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam passes the changed CharSequence on as the Editable the handler declares.
        target.onExcerptChange(Utils.castParam(p0, "onTextChanged", 0, "onExcerptChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    // The watcher is kept so unbind can remove this same instance.
    view7f0a0282TextWatcher = textWatcher;
    // Reference and citation are display-only: assigned to the fragment with no listener, so no
    // view field is kept for them.
    target.referenceEditText = Utils.findRequiredViewAsType(source, R.id.reference, "field 'referenceEditText'", AppCompatTextView.class);
    target.citationEditText = Utils.findRequiredViewAsType(source, R.id.citation, "field 'citationEditText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.date_accessed, "field 'dateAccessedEditText' and method 'onDateAccessedClicked'");
    target.dateAccessedEditText = Utils.castView(view, R.id.date_accessed, "field 'dateAccessedEditText'", AppCompatTextView.class);
    view7f0a01d1 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap on save starts a single
    // render and save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateAccessedClicked(p0);
      }
    });
    // The spinner is only assigned; its selections reach the fragment through getOptionObservable.
    target.styleSelector = Utils.findRequiredViewAsType(source, R.id.style_selector, "field 'styleSelector'", MaterialSpinner.class);
    // Save and cancel have no fragment field; only their click listeners are bound.
    view = Utils.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
    view7f0a0312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClicked'");
    view7f0a00c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    // Authors, title, year and url are bound only to handler methods; loadStyle finds these views
    // itself by id.
    view = Utils.findRequiredView(source, R.id.authors, "method 'onAuthorsChange'");
    view7f0a00bb = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAuthorsChange(Utils.castParam(p0, "onTextChanged", 0, "onAuthorsChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    view7f0a00bbTextWatcher = textWatcher;
    view = Utils.findRequiredView(source, R.id.title, "method 'onTitleChange'");
    view7f0a00ef = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTitleChange(Utils.castParam(p0, "onTextChanged", 0, "onTitleChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    view7f0a00efTextWatcher = textWatcher;
    view = Utils.findRequiredView(source, R.id.year, "method 'onYearChange'");
    view7f0a03a3 = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onYearChange(Utils.castParam(p0, "onTextChanged", 0, "onYearChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    view7f0a03a3TextWatcher = textWatcher;
    view = Utils.findRequiredView(source, R.id.url, "method 'onURLChange'");
    view7f0a03b7 = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onURLChange(Utils.castParam(p0, "onTextChanged", 0, "onURLChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    view7f0a03b7TextWatcher = textWatcher;
  }

  @Override
  @CallSuper
  public void unbind() {
    CitationDialogFragment target = this.target;
    // The target is cleared before any teardown, so a repeated unbind fails at this check instead
    // of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so it holds no views once the layout is gone.
    target.excerptEditText = null;
    target.referenceEditText = null;
    target.citationEditText = null;
    target.dateAccessedEditText = null;
    target.styleSelector = null;

    ((TextView) view7f0a0282).removeTextChangedListener(view7f0a0282TextWatcher);
    // Each watcher is removed before its reference is dropped, since removal needs the same
    // instance that was added.
    view7f0a0282TextWatcher = null;
    view7f0a0282 = null;
    // Click listeners are reset to null so the views no longer reach the fragment.
    view7f0a01d1.setOnClickListener(null);
    view7f0a01d1 = null;
    view7f0a0312.setOnClickListener(null);
    view7f0a0312 = null;
    view7f0a00c4.setOnClickListener(null);
    view7f0a00c4 = null;
    ((TextView) view7f0a00bb).removeTextChangedListener(view7f0a00bbTextWatcher);
    view7f0a00bbTextWatcher = null;
    view7f0a00bb = null;
    ((TextView) view7f0a00ef).removeTextChangedListener(view7f0a00efTextWatcher);
    view7f0a00efTextWatcher = null;
    view7f0a00ef = null;
    ((TextView) view7f0a03a3).removeTextChangedListener(view7f0a03a3TextWatcher);
    view7f0a03a3TextWatcher = null;
    view7f0a03a3 = null;
    ((TextView) view7f0a03b7).removeTextChangedListener(view7f0a03b7TextWatcher);
    view7f0a03b7TextWatcher = null;
    view7f0a03b7 = null;
  }
}
