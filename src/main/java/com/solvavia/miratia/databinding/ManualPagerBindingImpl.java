/*
 * Keeps the manual_pager views in step with a PagerViewModel through a bit set of dirty flags.
 * setViewmodel and property-change callbacks set bits and request a rebind. executeBindings then
 * snapshots and clears the bits under the object lock and refreshes only the views whose bits are
 * set. Typed text flows back through setPage, and spinner clicks reach pagingOption through a
 * reused listener.
 */
package com.solvavia.miratia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solvavia.miratia.BR;
import com.solvavia.miratia.R;
import com.miratia.app.reader.PagerViewModel;

public class ManualPagerBindingImpl extends ManualPagerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // These views have ids but no bindings; the numbers are their slots in the six-entry array
    // that mapBindings fills.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.go_button, 5);
  }

  /**
   * Created on first need and afterwards only re-pointed at the current model, so later rebinds
   * reuse it.
   */
  private OnClickListenerImpl mViewmodelPagingOptionAndroidViewViewOnClickListener;

  /**
   * Two-way path: runs as the edit field's text changes and copies the text into the model; edits
   * made while no model is set are dropped.
   */
  private InverseBindingListener edittextandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewmodel.getPage()
      //         is viewmodel.setPage((java.lang.String) callbackArg_0)
      String callbackArg_0 = TextViewBindingAdapter.getTextString(edittext);
      // localize variables for thread safety
      PagerViewModel viewmodel = mViewmodel;
      boolean viewmodelJavaLangObjectNull = false;
      // viewmodel != null
      viewmodelJavaLangObjectNull = (viewmodel) != (null);
      if (viewmodelJavaLangObjectNull) {
        viewmodel.setPage(callbackArg_0);
      }
    }
  };

  // dirty flag
  private  long mDirtyFlags = -1L;

  public ManualPagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ManualPagerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0 is the root layout, slots 1–3 are the bound views, and slots 4–5 are the views listed
    // in sViewsWithIds; the 1 is the count of observed local fields.
    super(bindingComponent, root, 1
      , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
      , (com.google.android.material.button.MaterialButton) bindings[5]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
      , (com.miratia.app.widgets.MaterialSpinner) bindings[1]
      );
    this.edittext.setTag(null);
    this.extra.setTag(null);
    this.relativeLayout.setTag(null);
    this.typefaceSpinner.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 3 is set, yet every mask in executeBindings includes 0x8, so a full invalidate
        // refreshes all views and installs the text watcher.
        mDirtyFlags = 8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewmodel == variableId) {
      setViewmodel((PagerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewmodel(@Nullable PagerViewModel Viewmodel) {
    // Registers the model as observed local field 0, so its property changes arrive in
    // onFieldChange; passing null drops the observation.
    updateRegistration(0, Viewmodel);
    this.mViewmodel = Viewmodel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewmodel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewmodel((PagerViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewmodel(PagerViewModel object, int fieldId) {
    // Each property gets its own bit: _all sets 0x1 like a new model, page sets 0x2 and extra sets
    // 0x4; any other property returns false and triggers no rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.page) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.extra) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means changes that arrive during the refresh set fresh
      // bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewmodelGetPage = null;
    com.solvavia.miratia.databinding.ManualPagerBindingImpl.OnClickListenerImpl viewmodelPagingOptionAndroidViewViewOnClickListener = null;
    com.miratia.app.reader.PagerViewModel viewmodel = mViewmodel;
    java.lang.String viewmodelGetExtra = null;

    if ((dirtyFlags & 0xfL) != 0) {



    // Each mask combines one property bit with bits 0 and 3: 0x9 for the listener, 0xb for page,
    // 0xd for extra. A page change sets only 0x2, so only the 0xb tests pass and only the edit
    // text is refreshed.
    if (((dirtyFlags & 0x9L) != 0) && (viewmodel != null)) {
      // read viewmodel::pagingOption
      viewmodelPagingOptionAndroidViewViewOnClickListener = (((mViewmodelPagingOptionAndroidViewViewOnClickListener == null) ? (mViewmodelPagingOptionAndroidViewViewOnClickListener = new com.solvavia.miratia.databinding.ManualPagerBindingImpl.OnClickListenerImpl()) : mViewmodelPagingOptionAndroidViewViewOnClickListener).setValue(viewmodel));
    }
    if (((dirtyFlags & 0xbL) != 0) && (viewmodel != null)) {
      // read viewmodel.getPage()
      viewmodelGetPage = viewmodel.getPage();
    }
    if (((dirtyFlags & 0xdL) != 0) && (viewmodel != null)) {
      // read viewmodel.getExtra()
      viewmodelGetExtra = viewmodel.getExtra();
    }
    }
    // With no model the values stay null, so the texts are set to null and the spinner's click
    // listener is removed.
    if ((dirtyFlags & 0xbL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittext, viewmodelGetPage);
    }
    if ((dirtyFlags & 0x8L) != 0) {

      // Installed only on a full invalidate, so the watcher is added after construction and not
      // again on each model change.
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittext, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extra, viewmodelGetExtra);
    }
    if ((dirtyFlags & 0x9L) != 0) {

      this.typefaceSpinner.setOnClickListener(viewmodelPagingOptionAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private PagerViewModel value;
    /**
     * Returns null for a null model, so the spinner is given no listener rather than one holding a
     * null model.
     */
    public OnClickListenerImpl setValue(PagerViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View view) {
      this.value.pagingOption(view); 
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewmodel
      flag 1 (0x2L): viewmodel.page
      flag 2 (0x4L): viewmodel.extra
      flag 3 (0x8L): null
    flag mapping end*/
}
