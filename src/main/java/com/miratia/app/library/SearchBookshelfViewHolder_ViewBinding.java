/*
 * Binds SearchBookshelfViewHolder to its layout. It finds the search input and the clear button in
 * the source view and stores them in the holder's fields. It forwards text changes to
 * onSearchTextChanged and clicks to onClearClicked. The views and the watcher are kept so that
 * unbind can detach exactly those listeners; after unbind the holder's view fields are null again.
 */
package com.miratia.app.library;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;
import com.google.android.material.textfield.TextInputEditText;

public class SearchBookshelfViewHolder_ViewBinding implements Unbinder {

  private SearchBookshelfViewHolder target;

  private View searchInputView;

  private TextWatcher searchInputTextWatcher;

  private View clearInputView;

  public SearchBookshelfViewHolder_ViewBinding(final SearchBookshelfViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the source view; the description string
    // names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.search_input, "field 'searchInput' and method 'onSearchTextChanged'");
    target.searchInput = Utils.castView(view, R.id.search_input, "field 'searchInput'", TextInputEditText.class);
    searchInputView = view;
    // Only onTextChanged forwards to the holder; the before and after callbacks are left empty.
    searchInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onSearchTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchInputTextWatcher);
    view = Utils.findRequiredView(source, R.id.clear_input, "field 'clearInput' and method 'onClearClicked'");
    target.clearInput = Utils.castView(view, R.id.clear_input, "field 'clearInput'", AppCompatImageButton.class);
    clearInputView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap clears the input
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SearchBookshelfViewHolder target = this.target;
    // A second unbind call throws here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.clearInput = null;

    ((TextView) searchInputView).removeTextChangedListener(searchInputTextWatcher);
    searchInputTextWatcher = null;
    searchInputView = null;
    clearInputView.setOnClickListener(null);
    clearInputView = null;
  }
}
