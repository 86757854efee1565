/*
 * Binds a display-options panel of buttons, spinners, labels and containers to a
 * DisplayOptionsViewModel through the androidx data binding runtime. Setting the view model, or
 * receiving a change notification from it, sets bits in mDirtyFlags and asks for a rebind.
 * executeBindings later copies and clears those bits, reads tone, visibility flags and click
 * targets from the view model, and pushes them onto the views. Bit 0x1 marks a new or wholly
 * changed view model, 0x2 a tone change and 0x4 a full invalidation, so a tone-only change
 * refreshes just the three tone icons. Clicks go through small cached listener classes that each
 * forward one click to one view model method.
 */
package com.solvavia.miratia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.solvavia.miratia.R;

/**
 * Holds the views the superclass does not expose, one cached click listener per bound button or
 * spinner, and the dirty-bit state. After construction, every read or write of mDirtyFlags in this
 * class happens inside synchronized(this).
 */
public class DisplayOptionsBindingImpl extends DisplayOptionsBinding {

    /**
     * With both tables null, mapBindings gets no included layouts and no id-to-index map, so each
     * slot of the bindings array comes from a bound view's tag.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * The views kept here from fontSizeLabel down are changed by executeBindings only through
     * setVisibility. Each label is paired with a container or spinner that receives the same
     * visibility value.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView fontSizeLabel;
    @NonNull
    private final android.widget.LinearLayout fontSizeContainer;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView pageLayoutLabel;
    @NonNull
    private final android.widget.LinearLayout pageLayoutContainer;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView toneLabel;
    @NonNull
    private final android.widget.LinearLayout zoomContainer;
    @NonNull
    private final android.widget.LinearLayout toneContainer;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView typefaceLabel;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView scrollModeLabel;
    // variables
    private OnClickListenerImpl8 setDarkToneListener;
    /**
     * Like setDarkToneListener above, each cache is created on the first bind with a non-null view
     * model and reused on every later one. setValue only retargets the instance, so rebinding with
     * a new view model allocates no new listener.
     */
    private OnClickListenerImpl3 decreaseFontSizeListener;
    private OnClickListenerImpl setSepiaToneListener;
    private OnClickListenerImpl6 zoomInListener;
    private OnClickListenerImpl11 setLightToneListener;
    private OnClickListenerImpl5 typeFaceListener;
    private OnClickListenerImpl4 scrollModeListener;
    private OnClickListenerImpl12 zoomOutListener;
    private OnClickListenerImpl7 singlePageListener;
    private OnClickListenerImpl2 increaseFontSizeListener;
    private OnClickListenerImpl10 dualPageListener;
    private OnClickListenerImpl1 fitHorizontalListener;
    private OnClickListenerImpl9 fitVerticalListener;

    /**
     * Collects the 24 bound views, indices 0 to 23 of the array, from the inflated root and hands
     * them to the private constructor.
     */
    public DisplayOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to super is the count of observed local fields, matching the single id 0 used
     * by updateRegistration and onFieldChange. The fourteen cast arguments go to the superclass
     * and the other ten slots are kept in this class's own fields, so 14 + 10 = 24 covers every
     * slot.
     */
    private DisplayOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[22]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[21]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.miratia.app.widgets.MaterialSpinner) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[23]
            , (com.google.android.material.button.MaterialButton) bindings[18]
            , (com.miratia.app.widgets.MaterialSpinner) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // Clearing each tag removes the binding marker that mapBindings used to find the view,
        // leaving the tag free for other code.
        this.darkToneButton.setTag(null);
        this.decreaseTextSizeButton.setTag(null);
        this.fitHeightButton.setTag(null);
        this.fitWidthButton.setTag(null);
        this.increaseTextSizeButton.setTag(null);
        this.lightToneButton.setTag(null);
        // Slot 0 holds the root LinearLayout of the layout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.fontSizeLabel = (androidx.appcompat.widget.AppCompatTextView) bindings[11];
        this.fontSizeLabel.setTag(null);
        this.fontSizeContainer = (android.widget.LinearLayout) bindings[12];
        this.fontSizeContainer.setTag(null);
        this.pageLayoutLabel = (androidx.appcompat.widget.AppCompatTextView) bindings[15];
        this.pageLayoutLabel.setTag(null);
        this.pageLayoutContainer = (android.widget.LinearLayout) bindings[16];
        this.pageLayoutContainer.setTag(null);
        this.toneLabel = (androidx.appcompat.widget.AppCompatTextView) bindings[19];
        this.toneLabel.setTag(null);
        this.zoomContainer = (android.widget.LinearLayout) bindings[2];
        this.zoomContainer.setTag(null);
        this.toneContainer = (android.widget.LinearLayout) bindings[20];
        this.toneContainer.setTag(null);
        this.typefaceLabel = (androidx.appcompat.widget.AppCompatTextView) bindings[7];
        this.typefaceLabel.setTag(null);
        this.scrollModeLabel = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.scrollModeLabel.setTag(null);
        this.onePageButton.setTag(null);
        this.scrollmodeSpinner.setTag(null);
        this.sepiaToneButton.setTag(null);
        this.twoPagesButton.setTag(null);
        this.typefaceSpinner.setTag(null);
        this.zoomInButton.setTag(null);
        this.zoomOutButton.setTag(null);
        this.zoomTitle.setTag(null);
        // Stores this binding on the root view, so it can be looked up from that view later, for
        // example through DataBindingUtil.getBinding.
        setRootTag(root);
        // Sets the full-invalidation bit and requests the first pass. If no view model has been
        // set when that pass runs, listeners are cleared, every option group resolves to GONE and
        // all tone icons load the transparent drawable.
        invalidateAll();
    }

    /**
     * Overwrites the dirty bits with 0x4 instead of ORing them. Any pending 0x1 or 0x2 is not
     * lost, because 0x4 passes both the 0x7 and 0x5 checks in executeBindings, so listeners,
     * visibility and icons are all recomputed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame collapse into one pass.
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is still waiting for executeBindings to clear it. This
     * includes the 0x4 set by the constructor.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 4 is the only one this layout accepts. Its value is cast and passed to
     * setViewmodel, and a value of another type throws ClassCastException. Any other id returns
     * false without touching state, so callers can tell the variable does not belong to this
     * binding.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setViewmodel((com.miratia.app.reader.DisplayOptionsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the new view model as observed field 0, so its change notifications reach
     * onFieldChange. It then stores the view model, marks bit 0x1 and requests a rebind. Bit 0x1
     * passes both the 0x7 and 0x5 checks, so everything is refreshed. Passing null drops the
     * registration of the earlier view model, and the next pass clears listeners and hides every
     * option group.
     */
    @Override
    public void setViewmodel(@Nullable com.miratia.app.reader.DisplayOptionsViewModel Viewmodel) {
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells anything observing this binding object that variable 4 changed. This is separate
        // from the view refresh requested next.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Called by the runtime when an observed object reports a change. Local field id 0 is the only
     * one registered, so any other id returns false, meaning no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((com.miratia.app.reader.DisplayOptionsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps the view model's property id to a dirty bit. Id 0 means the whole object changed and
     * sets 0x1. Id 3 sets only 0x2, listed as viewmodel.tone in the flag mapping. For example, an
     * id 3 change leaves mDirtyFlags at 0x2, which passes the 0x7 check but not 0x5, so only the
     * tone icons are reloaded. Any other id returns false and no rebind follows.
     */
    private boolean onChangeViewmodel(com.miratia.app.reader.DisplayOptionsViewModel Viewmodel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs after a rebind request and copies and clears the dirty bits under the lock first. A
     * change that arrives while views are still being written sets fresh bits and leads to another
     * pass, so it is not lost. Values are computed into locals, then applied in two groups. The
     * 0x7 mask (view model, tone or invalidate) guards the tone icons, and the 0x5 mask (view
     * model or invalidate) guards listeners and visibility.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null, false or 0. Each one is written to a view only under the same mask
        // that computed it, so a skipped group leaves its views as they were.
        java.lang.String viewmodelTone = null;
        boolean viewmodelShowZoomControls = false;
        boolean viewmodelToneEqualsDark = false;
        int viewmodelShowPageLayoutControlsViewVISIBLEViewGONE = 0;
        // The view model field is read once here, and every later step in this pass uses this
        // local.
        com.miratia.app.reader.DisplayOptionsViewModel viewmodel = mViewmodel;
        int viewmodelShowFontSizeControlsViewVISIBLEViewGONE = 0;
        android.graphics.drawable.Drawable viewmodelToneSepiaToneButtonAndroidTintLightToneButtonAndroidDrawableTransparentViewmodelToneLightToneButtonAndroidTintLightToneButtonAndroidDrawableCheckBlack24dpLightToneButtonAndroidTintTransparent = null;
        int viewmodelShowToneControlsViewVISIBLEViewGONE = 0;
        int viewmodelShowFontFamilyControlsViewVISIBLEViewGONE = 0;
        boolean viewmodelToneEqualsLight = false;
        boolean viewmodelToneEqualsSepia = false;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl viewmodelSetSepiaToneAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl12 viewmodelZoomOutAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl7 viewmodelSinglePageAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl8 viewmodelSetDarkToneAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl10 viewmodelDualPageAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        int viewmodelShowScrollModeControlsViewVISIBLEViewGONE = 0;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl1 viewmodelFitHorizontalAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl9 viewmodelFitVerticalAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        android.graphics.drawable.Drawable viewmodelToneSepiaToneButtonAndroidTintLightToneButtonAndroidDrawableTransparentViewmodelToneLightToneButtonAndroidTintLightToneButtonAndroidDrawableCheckBlack24dpLightToneButtonAndroidTintTransparent1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl5 viewmodelTypeFaceAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl11 viewmodelSetLightToneAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl6 viewmodelZoomInAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl2 viewmodelIncreaseFontSizeAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl4 viewmodelScrollModeAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        com.solvavia.miratia.databinding.DisplayOptionsBindingImpl.OnClickListenerImpl3 viewmodelDecreaseFontSizeAndroidViewViewOnClickListenerValuesvmAndroidVar1 = null;
        int viewmodelShowZoomControlsViewVISIBLEViewGONE = 0;
        boolean viewmodelShowFontSizeControls = false;
        boolean viewmodelShowPageLayoutControls = false;
        boolean viewmodelShowFontFamilyControls = false;
        boolean viewmodelShowScrollModeControls = false;
        boolean viewmodelShowToneControls = false;
        android.graphics.drawable.Drawable viewmodelToneEqualsDarkToneButtonAndroidTintDarkToneButtonAndroidDrawableCheckBlack24dpDarkToneButtonAndroidTintTransparent = null;

        // Bits 0x1, 0x2 or 0x4 mean something the views depend on may have changed. If none is
        // set, nothing is read or written.
        if ((dirtyFlags & 0x7L) != 0) {



                // A null view model leaves tone null, and the null checks below then make all
                // three equality flags false. Comparison is exact and case-sensitive: only the
                // strings "dark", "sepia" and "light" match, so any other tone leaves every tone
                // button without the check icon.
                if (viewmodel != null) {
                    // read viewmodel.tone
                    viewmodelTone = viewmodel.getTone();
                }


                // read viewmodel.tone.equals("dark")
                viewmodelToneEqualsDark = (viewmodelTone) != null ? (viewmodelTone).equals("dark") : false;
                // read viewmodel.tone.equals("sepia")
                viewmodelToneEqualsSepia = (viewmodelTone) != null ? (viewmodelTone).equals("sepia") : false;
                // read viewmodel.tone.equals("light")
                viewmodelToneEqualsLight = (viewmodelTone) != null ? (viewmodelTone).equals("light") : false;
            // Listeners and visibility depend only on the view model object, so a tone-only change
            // (bit 0x2 alone) skips this block.
            if((dirtyFlags & 0x5L) != 0) {
                // Each cached listener is created once and retargeted with setValue. Because the
                // view model is non-null here, setValue returns the listener itself. With a null
                // view model these locals stay null, and the buttons below lose their click
                // handlers.
                if(viewmodel != null) {
                    // read (viewmodel::setDarkTone)
                    viewmodelSetDarkToneAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((setDarkToneListener == null) ? (setDarkToneListener = new OnClickListenerImpl8()) : setDarkToneListener).setValue(viewmodel));
                    // read (viewmodel::decreaseFontSize)
                    viewmodelDecreaseFontSizeAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((decreaseFontSizeListener == null) ? (decreaseFontSizeListener = new OnClickListenerImpl3()) : decreaseFontSizeListener).setValue(viewmodel));
                    // read (viewmodel::setSepiaTone)
                    viewmodelSetSepiaToneAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((setSepiaToneListener == null) ? (setSepiaToneListener = new OnClickListenerImpl()) : setSepiaToneListener).setValue(viewmodel));
                    // read (viewmodel::zoomIn)
                    viewmodelZoomInAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((zoomInListener == null) ? (zoomInListener = new OnClickListenerImpl6()) : zoomInListener).setValue(viewmodel));
                    // read (viewmodel::setLightTone)
                    viewmodelSetLightToneAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((setLightToneListener == null) ? (setLightToneListener = new OnClickListenerImpl11()) : setLightToneListener).setValue(viewmodel));
                    // read (viewmodel::typeFace)
                    viewmodelTypeFaceAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((typeFaceListener == null) ? (typeFaceListener = new OnClickListenerImpl5()) : typeFaceListener).setValue(viewmodel));
                    // read (viewmodel::scrollMode)
                    viewmodelScrollModeAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((scrollModeListener == null) ? (scrollModeListener = new OnClickListenerImpl4()) : scrollModeListener).setValue(viewmodel));
                    // read (viewmodel::zoomOut)
                    viewmodelZoomOutAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((zoomOutListener == null) ? (zoomOutListener = new OnClickListenerImpl12()) : zoomOutListener).setValue(viewmodel));
                    // read (viewmodel::singlePage)
                    viewmodelSinglePageAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((singlePageListener == null) ? (singlePageListener = new OnClickListenerImpl7()) : singlePageListener).setValue(viewmodel));
                    // read (viewmodel::increaseFontSize)
                    viewmodelIncreaseFontSizeAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((increaseFontSizeListener == null) ? (increaseFontSizeListener = new OnClickListenerImpl2()) : increaseFontSizeListener).setValue(viewmodel));
                    // read (viewmodel::dualPage)
                    viewmodelDualPageAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((dualPageListener == null) ? (dualPageListener = new OnClickListenerImpl10()) : dualPageListener).setValue(viewmodel));
                    // read (viewmodel::fitHorizontal)
                    viewmodelFitHorizontalAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((fitHorizontalListener == null) ? (fitHorizontalListener = new OnClickListenerImpl1()) : fitHorizontalListener).setValue(viewmodel));
                    // read (viewmodel::fitVertical)
                    viewmodelFitVerticalAndroidViewViewOnClickListenerValuesvmAndroidVar1 = (((fitVerticalListener == null) ? (fitVerticalListener = new OnClickListenerImpl9()) : fitVerticalListener).setValue(viewmodel));
                    // read viewmodel.showZoomControls()
                    viewmodelShowZoomControls = viewmodel.showZoomControls();
                    // read viewmodel.showPageLayoutControls()
                    viewmodelShowPageLayoutControls = viewmodel.showPageLayoutControls();
                    // read viewmodel.showFontSizeControls()
                    viewmodelShowFontSizeControls = viewmodel.showFontSizeControls();
                    // read viewmodel.showFontFamilyControls()
                    viewmodelShowFontFamilyControls = viewmodel.showFontFamilyControls();
                    // read viewmodel.showScrollModeControls()
                    viewmodelShowScrollModeControls = viewmodel.showScrollModeControls();
                    // read viewmodel.showToneControls()
                    viewmodelShowToneControls = viewmodel.showToneControls();
                }
            }
            // The bits ORed into the local dirtyFlags in this block record which branch each
            // condition took, using the flag mapping at the end of the class. They stay in the
            // local copy and lie above the 0x7 and 0x5 masks tested later, so they do not change
            // which groups are applied.
            if((dirtyFlags & 0x7L) != 0) {
                    if(viewmodelToneEqualsDark) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
            if((dirtyFlags & 0x7L) != 0) {
                // The drawable comes from AppCompatResources with the button's own context, so it
                // resolves against that view's theme and vector drawables also load on older
                // platform versions. The dark button gets the check icon only when tone equals
                // "dark", and the transparent drawable otherwise.
                if(viewmodelToneEqualsDark) {
                    // read viewmodel.tone.equals("dark") ? @drawable/ic_check_black_24dp : @drawable/transparent
                    viewmodelToneEqualsDarkToneButtonAndroidTintDarkToneButtonAndroidDrawableCheckBlack24dpDarkToneButtonAndroidTintTransparent = AppCompatResources.getDrawable(darkToneButton.getContext(), R.drawable.ic_check_black_24dp);
                }
                else {
                    // read viewmodel.tone.equals("dark") ? @drawable/ic_check_black_24dp : @drawable/transparent
                    viewmodelToneEqualsDarkToneButtonAndroidTintDarkToneButtonAndroidDrawableCheckBlack24dpDarkToneButtonAndroidTintTransparent = AppCompatResources.getDrawable(darkToneButton.getContext(), R.drawable.transparent);
                }
            }
                    if(viewmodelToneEqualsLight) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
            // The light button makes the same choice: it gets the check icon for tone "light", and
            // the transparent drawable for "dark", "sepia", null or any other string.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewmodelToneEqualsLight) {
                    // read viewmodel.tone.equals("light") ? @drawable/ic_check_black_24dp : @drawable/transparent
                    viewmodelToneSepiaToneButtonAndroidTintLightToneButtonAndroidDrawableTransparentViewmodelToneLightToneButtonAndroidTintLightToneButtonAndroidDrawableCheckBlack24dpLightToneButtonAndroidTintTransparent1 = AppCompatResources.getDrawable(lightToneButton.getContext(), R.drawable.ic_check_black_24dp);
                }
                else {
                    // read viewmodel.tone.equals("light") ? @drawable/ic_check_black_24dp : @drawable/transparent
                    viewmodelToneSepiaToneButtonAndroidTintLightToneButtonAndroidDrawableTransparentViewmodelToneLightToneButtonAndroidTintLightToneButtonAndroidDrawableCheckBlack24dpLightToneButtonAndroidTintTransparent1 = AppCompatResources.getDrawable(lightToneButton.getContext(), R.drawable.transparent);
                }
            }
                    if(viewmodelToneEqualsSepia) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
            // The sepia button follows the same rule. The two long local names differ only by a
            // trailing 1. The one ending in 1 goes to lightToneButton and the other to
            // sepiaToneButton, as the setIcon calls at the end show.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewmodelToneEqualsSepia) {
                    // read viewmodel.tone.equals("sepia") ? @drawable/ic_check_black_24dp : @drawable/transparent
                    viewmodelToneSepiaToneButtonAndroidTintLightToneButtonAndroidDrawableTransparentViewmodelToneLightToneButtonAndroidTintLightToneButtonAndroidDrawableCheckBlack24dpLightToneButtonAndroidTintTransparent = AppCompatResources.getDrawable(sepiaToneButton.getContext(), R.drawable.ic_check_black_24dp);
                }
                else {
                    // read viewmodel.tone.equals("sepia") ? @drawable/ic_check_black_24dp : @drawable/transparent
                    viewmodelToneSepiaToneButtonAndroidTintLightToneButtonAndroidDrawableTransparentViewmodelToneLightToneButtonAndroidTintLightToneButtonAndroidDrawableCheckBlack24dpLightToneButtonAndroidTintTransparent = AppCompatResources.getDrawable(sepiaToneButton.getContext(), R.drawable.transparent);
                }
            }

            }
            // Each visibility flag maps to View.VISIBLE when true and View.GONE when false, so a
            // hidden group takes no layout space. For example, with a null view model every flag
            // stays false and all six groups resolve to GONE.
            if((dirtyFlags & 0x5L) != 0) {

                    if(viewmodelShowZoomControls) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                    if(viewmodelShowPageLayoutControls) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                    if(viewmodelShowFontSizeControls) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                    if(viewmodelShowToneControls) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                    if(viewmodelShowFontFamilyControls) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                    if(viewmodelShowScrollModeControls) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                // read viewmodel.showZoomControls() ? View.VISIBLE : View.GONE
                viewmodelShowZoomControlsViewVISIBLEViewGONE = ((viewmodelShowZoomControls) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewmodel.showPageLayoutControls() ? View.VISIBLE : View.GONE
                viewmodelShowPageLayoutControlsViewVISIBLEViewGONE = ((viewmodelShowPageLayoutControls) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewmodel.showFontSizeControls() ? View.VISIBLE : View.GONE
                viewmodelShowFontSizeControlsViewVISIBLEViewGONE = ((viewmodelShowFontSizeControls) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewmodel.showToneControls() ? View.VISIBLE : View.GONE
                viewmodelShowToneControlsViewVISIBLEViewGONE = ((viewmodelShowToneControls) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewmodel.showFontFamilyControls() ? View.VISIBLE : View.GONE
                viewmodelShowFontFamilyControlsViewVISIBLEViewGONE = ((viewmodelShowFontFamilyControls) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewmodel.showScrollModeControls() ? View.VISIBLE : View.GONE
                viewmodelShowScrollModeControlsViewVISIBLEViewGONE = ((viewmodelShowScrollModeControls) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // Click handlers and visibility are applied together, under the same 0x5 mask that
            // computed them. A null listener removes any earlier handler from the view.
            this.darkToneButton.setOnClickListener(viewmodelSetDarkToneAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.decreaseTextSizeButton.setOnClickListener(viewmodelDecreaseFontSizeAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.fitHeightButton.setOnClickListener(viewmodelFitVerticalAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.fitWidthButton.setOnClickListener(viewmodelFitHorizontalAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.increaseTextSizeButton.setOnClickListener(viewmodelIncreaseFontSizeAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.lightToneButton.setOnClickListener(viewmodelSetLightToneAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            // Each group's label and its container or spinner get one shared value, so they always
            // appear and disappear together.
            this.fontSizeLabel.setVisibility(viewmodelShowFontSizeControlsViewVISIBLEViewGONE);
            this.fontSizeContainer.setVisibility(viewmodelShowFontSizeControlsViewVISIBLEViewGONE);
            this.pageLayoutLabel.setVisibility(viewmodelShowPageLayoutControlsViewVISIBLEViewGONE);
            this.pageLayoutContainer.setVisibility(viewmodelShowPageLayoutControlsViewVISIBLEViewGONE);
            this.toneLabel.setVisibility(viewmodelShowToneControlsViewVISIBLEViewGONE);
            this.zoomContainer.setVisibility(viewmodelShowZoomControlsViewVISIBLEViewGONE);
            this.toneContainer.setVisibility(viewmodelShowToneControlsViewVISIBLEViewGONE);
            this.typefaceLabel.setVisibility(viewmodelShowFontFamilyControlsViewVISIBLEViewGONE);
            this.scrollModeLabel.setVisibility(viewmodelShowScrollModeControlsViewVISIBLEViewGONE);
            this.onePageButton.setOnClickListener(viewmodelSinglePageAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            // The spinners get ordinary View click listeners, so clicks on them are forwarded to
            // scrollMode and typeFace on the view model.
            this.scrollmodeSpinner.setOnClickListener(viewmodelScrollModeAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.scrollmodeSpinner.setVisibility(viewmodelShowScrollModeControlsViewVISIBLEViewGONE);
            this.sepiaToneButton.setOnClickListener(viewmodelSetSepiaToneAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.twoPagesButton.setOnClickListener(viewmodelDualPageAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.typefaceSpinner.setOnClickListener(viewmodelTypeFaceAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.typefaceSpinner.setVisibility(viewmodelShowFontFamilyControlsViewVISIBLEViewGONE);
            this.zoomInButton.setOnClickListener(viewmodelZoomInAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.zoomOutButton.setOnClickListener(viewmodelZoomOutAndroidViewViewOnClickListenerValuesvmAndroidVar1);
            this.zoomTitle.setVisibility(viewmodelShowZoomControlsViewVISIBLEViewGONE);
        }
        // Tone icons use the wider 0x7 mask, so they refresh on a tone-only change as well as on a
        // new view model or full invalidation. At most one of the three buttons gets the check
        // icon in a pass, since tone can equal only one of the three strings.
        if ((dirtyFlags & 0x7L) != 0) {

            this.darkToneButton.setIcon(viewmodelToneEqualsDarkToneButtonAndroidTintDarkToneButtonAndroidDrawableCheckBlack24dpDarkToneButtonAndroidTintTransparent);
            this.lightToneButton.setIcon(viewmodelToneSepiaToneButtonAndroidTintLightToneButtonAndroidDrawableTransparentViewmodelToneLightToneButtonAndroidTintLightToneButtonAndroidDrawableCheckBlack24dpLightToneButtonAndroidTintTransparent1);
            this.sepiaToneButton.setIcon(viewmodelToneSepiaToneButtonAndroidTintLightToneButtonAndroidDrawableTransparentViewmodelToneLightToneButtonAndroidTintLightToneButtonAndroidDrawableCheckBlack24dpLightToneButtonAndroidTintTransparent);
        }
    }
    /**
     * Forwards a click on darkToneButton to setDarkTone on the stored view model. setValue stores
     * the view model and returns this listener, or returns null when given null so that no handler
     * is installed. Every listener class below follows the same pattern and differs only in the
     * view model method it calls.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl8 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // The clicked view is passed straight through to the view model method.
            this.value.setDarkTone(view); 
        }
    }
    /**
     * Wired to decreaseTextSizeButton, and forwards each click to decreaseFontSize.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl3 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.decreaseFontSize(view); 
        }
    }
    /**
     * Wired to sepiaToneButton, and forwards each click to setSepiaTone.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.setSepiaTone(view); 
        }
    }
    /**
     * Wired to zoomInButton, and forwards each click to zoomIn.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl6 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.zoomIn(view); 
        }
    }
    /**
     * Wired to lightToneButton, and forwards each click to setLightTone.
     */
    public static class OnClickListenerImpl11 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl11 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.setLightTone(view); 
        }
    }
    /**
     * Wired to typefaceSpinner, and forwards each click to typeFace.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl5 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.typeFace(view); 
        }
    }
    /**
     * Wired to scrollmodeSpinner, and forwards each click to scrollMode.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl4 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.scrollMode(view); 
        }
    }
    /**
     * Wired to zoomOutButton, and forwards each click to zoomOut.
     */
    public static class OnClickListenerImpl12 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl12 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.zoomOut(view); 
        }
    }
    /**
     * Wired to onePageButton, and forwards each click to singlePage.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl7 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.singlePage(view); 
        }
    }
    /**
     * Wired to increaseTextSizeButton, and forwards each click to increaseFontSize.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl2 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.increaseFontSize(view); 
        }
    }
    /**
     * Wired to twoPagesButton, and forwards each click to dualPage.
     */
    public static class OnClickListenerImpl10 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl10 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.dualPage(view); 
        }
    }
    /**
     * Wired to fitWidthButton, and forwards each click to fitHorizontal.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl1 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.fitHorizontal(view); 
        }
    }
    /**
     * Wired to fitHeightButton, and forwards each click to fitVertical.
     */
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        private com.miratia.app.reader.DisplayOptionsViewModel value;
        public OnClickListenerImpl9 setValue(com.miratia.app.reader.DisplayOptionsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.fitVertical(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): viewmodel.tone
        flag 2 (0x4L): null
        flag 3 (0x8L): viewmodel.showFontFamilyControls() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): viewmodel.showFontFamilyControls() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewmodel.showToneControls() ? View.VISIBLE : View.GONE
        flag 6 (0x40L): viewmodel.showToneControls() ? View.VISIBLE : View.GONE
        flag 7 (0x80L): viewmodel.showScrollModeControls() ? View.VISIBLE : View.GONE
        flag 8 (0x100L): viewmodel.showScrollModeControls() ? View.VISIBLE : View.GONE
        flag 9 (0x200L): viewmodel.tone.equals("light") ? @drawable/ic_check_black_24dp : @drawable/transparent
        flag 10 (0x400L): viewmodel.tone.equals("light") ? @drawable/ic_check_black_24dp : @drawable/transparent
        flag 11 (0x800L): viewmodel.tone.equals("dark") ? @drawable/ic_check_black_24dp : @drawable/transparent
        flag 12 (0x1000L): viewmodel.tone.equals("dark") ? @drawable/ic_check_black_24dp : @drawable/transparent
        flag 13 (0x2000L): viewmodel.showFontSizeControls() ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): viewmodel.showFontSizeControls() ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewmodel.showZoomControls() ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewmodel.showZoomControls() ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewmodel.showPageLayoutControls() ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): viewmodel.showPageLayoutControls() ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): viewmodel.tone.equals("sepia") ? @drawable/ic_check_black_24dp : @drawable/transparent
        flag 20 (0x100000L): viewmodel.tone.equals("sepia") ? @drawable/ic_check_black_24dp : @drawable/transparent
    flag mapping end*/
}
