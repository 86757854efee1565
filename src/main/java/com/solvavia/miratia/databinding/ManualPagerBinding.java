/*
 * Gives typed access to the views of the manual_pager layout and to its PagerViewModel, in the
 * same way as DisplayOptionsBinding. A protected constructor stores the views passed by the
 * subclass in final fields, and setViewmodel is left to the subclass. The inflate and bind helpers
 * go through ViewDataBinding with R.layout.manual_pager.
 */
package com.solvavia.miratia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;
import com.miratia.app.reader.PagerViewModel;
import com.miratia.app.widgets.MaterialSpinner;

public abstract class ManualPagerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText edittext;

  @NonNull
  public final AppCompatTextView extra;

  @NonNull
  public final MaterialButton goButton;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final MaterialSpinner typefaceSpinner;

  /**
   * Written by ManualPagerBindingImpl.setViewmodel and read by getViewmodel and the subclass's
   * listeners; it is null until set.
   */
  @Bindable
  protected PagerViewModel mViewmodel;

  /**
   * ManualPagerBindingImpl passes 1 as _localFieldCount: one observed slot, used for the
   * viewmodel.
   */
  protected ManualPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText edittext, AppCompatTextView extra, MaterialButton goButton,
      ConstraintLayout relativeLayout, AppCompatTextView title, MaterialSpinner typefaceSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edittext = edittext;
    this.extra = extra;
    this.goButton = goButton;
    this.relativeLayout = relativeLayout;
    this.title = title;
    this.typefaceSpinner = typefaceSpinner;
  }

  public abstract void setViewmodel(@Nullable PagerViewModel viewmodel);

  @Nullable
  public PagerViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ManualPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManualPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; the view is attached to it only when attachToRoot is true.
    return ViewDataBinding.<ManualPagerBinding>inflateInternal(inflater, R.layout.manual_pager, root, attachToRoot, component);
  }

  @NonNull
  public static ManualPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManualPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached and with no parent.
    return ViewDataBinding.<ManualPagerBinding>inflateInternal(inflater, R.layout.manual_pager, null, false, component);
  }

  public static ManualPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManualPagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper builds ManualPagerBindingImpl only if the view's tag is the manual_pager one, and
    // throws otherwise.
    return (ManualPagerBinding)bind(component, view, R.layout.manual_pager);
  }
}
