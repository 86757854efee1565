/*
 * Declares the typed handle for the reader_book_details layout: eight non-null view references
 * passed in by a subclass constructor, a bindable view-model slot, and static factories that
 * either inflate that layout or attach to a view already inflated from it. Callers get an instance
 * from inflate or bind, then call setViewmodel so the concrete subclass can push the model's
 * values into the views.
 */
package com.solvavia.miratia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvavia.miratia.R;
import com.miratia.app.reader.BookDetailsViewModel;

/**
 * Abstract so that setViewmodel and the rebinding work live in the concrete subclass; this type
 * only fixes the view fields and the factories.
 */
public abstract class ReaderBookDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView descriptionTitle;

  @NonNull
  public final TableLayout detailsTable;

  @NonNull
  public final AppCompatTextView formatDescription;

  @NonNull
  public final AppCompatTextView formatTitle;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Current model, returned by getViewmodel; it is written through the subclass's setViewmodel,
   * which also schedules a rebind.
   */
  @Bindable
  protected BookDetailsViewModel mViewmodel;

  /**
   * The root and the eight views arrive already located; _localFieldCount is how many observable
   * fields the subclass watches.
   */
  protected ReaderBookDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView cover, AppCompatTextView description, AppCompatTextView descriptionTitle,
      TableLayout detailsTable, AppCompatTextView formatDescription, AppCompatTextView formatTitle,
      AppCompatTextView subtitle, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
    this.description = description;
    this.descriptionTitle = descriptionTitle;
    this.detailsTable = detailsTable;
    this.formatDescription = formatDescription;
    this.formatTitle = formatTitle;
    this.subtitle = subtitle;
    this.title = title;
  }

  public abstract void setViewmodel(@Nullable BookDetailsViewModel viewmodel);

  @Nullable
  public BookDetailsViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the process-wide default binding component; when attachToRoot is false, root only
   * supplies layout parameters for the inflated view.
   */
  @NonNull
  public static ReaderBookDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReaderBookDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ReaderBookDetailsBinding>inflateInternal(inflater, R.layout.reader_book_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the new root is not attached anywhere and gets no layout
   * parameters from a parent.
   */
  @NonNull
  public static ReaderBookDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReaderBookDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReaderBookDetailsBinding>inflateInternal(inflater, R.layout.reader_book_details, null, false, component);
  }

  /**
   * Wraps an existing view, resolved against R.layout.reader_book_details, using the default
   * binding component.
   */
  public static ReaderBookDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReaderBookDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ReaderBookDetailsBinding)bind(component, view, R.layout.reader_book_details);
  }
}
