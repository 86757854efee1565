/*
 * Holds the bookshelf's search row. ButterKnife binds the input field and the clear button. Each
 * text change toggles the clear button and passes the query to the adapter's
 * SearchBookshelfListener. The clear button empties the field, drops focus and hides the keyboard.
 */
package com.miratia.app.library;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solvavia.miratia.R;
import com.google.android.material.textfield.TextInputEditText;

class SearchBookshelfViewHolder extends RecyclerView.ViewHolder implements DisableableViewHolder {

  @BindView(R.id.search_input)
  TextInputEditText searchInput;

  @BindView(R.id.clear_input)
  AppCompatImageButton clearInput;

  private final BookshelfAdapter.SearchBookshelfListener listener;
  private final Context context;

  public SearchBookshelfViewHolder(@NonNull View itemView, BookshelfAdapter.SearchBookshelfListener listener) {
    super(itemView);
    this.listener = listener;
    this.context = itemView.getContext();
    // Binding must come before the editor listener is set, because searchInput stays null until
    // ButterKnife assigns it.
    ButterKnife.bind(this, itemView);

    // Prevent enter from adding a new line.
    searchInput.setOnEditorActionListener((v, actionId, event) -> true);
  }

  @OnTextChanged(R.id.search_input)
  public void onSearchTextChanged(CharSequence text, int start, int before, int count) {
    // The clear button shows only while there is text; an empty field hides it with GONE, so it
    // takes no space.
    clearInput.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    listener.onSearch(text.toString());
  }

  @OnClick(R.id.clear_input)
  public void onClearClicked(View view) {
    // Setting empty text fires onSearchTextChanged through the bound watcher, so the listener
    // receives an empty query and the clear button hides without further code here.
    searchInput.setText("");
    searchInput.clearFocus();
    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
  }

  @Override
  public void setPaint(Paint paint) {
    ViewGroup viewGroup = (ViewGroup) itemView;
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      viewGroup.getChildAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
  }
}
