/*
 * Gives typed access to the views of the display_options layout and to the DisplayOptionsViewModel
 * bound to it. A subclass passes the views found in the inflated layout to the protected
 * constructor, which stores them in final fields, and the subclass supplies setViewmodel. The
 * static inflate and bind helpers all go through ViewDataBinding with R.layout.display_options.
 * The overloads without a component argument forward DataBindingUtil's default component.
 */
package com.solvavia.miratia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;
import com.miratia.app.reader.DisplayOptionsViewModel;
import com.miratia.app.widgets.MaterialSpinner;

public abstract class DisplayOptionsBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned once in the constructor, so the views are fixed for the
   * life of the binding.
   */
  @NonNull
  public final MaterialButton darkToneButton;

  @NonNull
  public final MaterialButton decreaseTextSizeButton;

  @NonNull
  public final MaterialButton fitHeightButton;

  @NonNull
  public final MaterialButton fitWidthButton;

  @NonNull
  public final MaterialButton increaseTextSizeButton;

  @NonNull
  public final MaterialButton lightToneButton;

  @NonNull
  public final MaterialButton onePageButton;

  @NonNull
  public final MaterialSpinner scrollmodeSpinner;

  @NonNull
  public final MaterialButton sepiaToneButton;

  @NonNull
  public final MaterialButton twoPagesButton;

  @NonNull
  public final MaterialSpinner typefaceSpinner;

  @NonNull
  public final MaterialButton zoomInButton;

  @NonNull
  public final MaterialButton zoomOutButton;

  @NonNull
  public final AppCompatTextView zoomTitle;

  /**
   * Null until a viewmodel is set; getViewmodel returns it as stored.
   */
  @Bindable
  protected DisplayOptionsViewModel mViewmodel;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged, and each view argument lands in the field
   * of the same name.
   */
  protected DisplayOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton darkToneButton, MaterialButton decreaseTextSizeButton,
      MaterialButton fitHeightButton, MaterialButton fitWidthButton,
      MaterialButton increaseTextSizeButton, MaterialButton lightToneButton,
      MaterialButton onePageButton, MaterialSpinner scrollmodeSpinner,
      MaterialButton sepiaToneButton, MaterialButton twoPagesButton,
      MaterialSpinner typefaceSpinner, MaterialButton zoomInButton, MaterialButton zoomOutButton,
      AppCompatTextView zoomTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.darkToneButton = darkToneButton;
    this.decreaseTextSizeButton = decreaseTextSizeButton;
    this.fitHeightButton = fitHeightButton;
    this.fitWidthButton = fitWidthButton;
    this.increaseTextSizeButton = increaseTextSizeButton;
    this.lightToneButton = lightToneButton;
    this.onePageButton = onePageButton;
    this.scrollmodeSpinner = scrollmodeSpinner;
    this.sepiaToneButton = sepiaToneButton;
    this.twoPagesButton = twoPagesButton;
    this.typefaceSpinner = typefaceSpinner;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomTitle = zoomTitle;
  }

  /**
   * Left to the concrete subclass, which decides how a new model is observed and rebound.
   */
  public abstract void setViewmodel(@Nullable DisplayOptionsViewModel viewmodel);

  @Nullable
  public DisplayOptionsViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static DisplayOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DisplayOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added to root only when attachToRoot is true, and root may be null.
    return ViewDataBinding.<DisplayOptionsBinding>inflateInternal(inflater, R.layout.display_options, root, attachToRoot, component);
  }

  @NonNull
  public static DisplayOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DisplayOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<DisplayOptionsBinding>inflateInternal(inflater, R.layout.display_options, null, false, component);
  }

  public static DisplayOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DisplayOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id given here decides which binding the mapper builds, and the mapper throws if
    // the view's tag is not the display_options one.
    return (DisplayOptionsBinding)bind(component, view, R.layout.display_options);
  }
}
