/*
 * Concrete binding for the book-details layout: it locates nine views once, then on each rebind
 * copies a view model's resource text, format, cover image and detail table into them. Pending
 * work is a bitmask, mDirtyFlags, guarded by synchronizing on this; setViewmodel and invalidateAll
 * set bits and request a rebind, and executeBindings later snapshots and clears the mask and
 * applies values only when bit 0 or bit 1 is set. Each text field's visibility follows whether its
 * string is empty, so a blank title, subtitle, description or format hides its view, and for
 * description and format also the heading next to it.
 */
package com.solvavia.miratia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ReaderBookDetailsBindingImpl extends ReaderBookDetailsBinding  {

    /**
     * Both tables are null, so mapBindings collects no included layouts and no views known only by
     * id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Root LinearLayout, slot 0 of the bindings array; kept here because the base class has no
     * field for it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Collects nine views, slots 0 to 8, from the inflated tree before delegating to the private
     * constructor.
     */
    public ReaderBookDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ReaderBookDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: cover is slot 1, title 2, subtitle 3,
        // descriptionTitle 4, description 5, formatTitle 6, formatDescription 7, detailsTable 8. A
        // local field count of 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.TableLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Tags used to find the views are cleared once they are resolved, and setRootTag then
        // records this binding on the root view.
        this.cover.setTag(null);
        this.description.setTag(null);
        this.descriptionTitle.setTag(null);
        this.detailsTable.setTag(null);
        this.formatDescription.setTag(null);
        this.formatTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind fills the views even before any model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the full-refresh flag from the mapping below and alone passes the 0x3
                // test in executeBindings. The field starts with every bit set, and the
                // constructor's call here narrows it to just this bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until the next executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the binding id of the "viewmodel" variable
        if (4 == variableId) {
            setViewmodel((com.miratia.app.reader.BookDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.miratia.app.reader.BookDetailsViewModel Viewmodel) {
        // The field is written before the dirty bit, so the rebind that follows reads the newest
        // model assigned.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // OR-ing keeps other pending bits, such as the full-refresh bit set by invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of the bindable viewmodel property, id 4, before scheduling the
        // rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change triggers a rebind; only
        // setViewmodel and invalidateAll do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the mask under the lock, so a change arriving during this pass sets
        // fresh bits and requests another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelFormat = null;
        java.lang.String viewmodelResourceDescription = null;
        int viewmodelResourceDescriptionJavaLangStringNullDescriptionViewGONEViewVISIBLE = 0;
        com.miratia.app.models.Resource viewmodelResource = null;
        java.lang.String viewmodelResourceTitle = null;
        int viewmodelResourceTitleJavaLangStringNullTitleViewGONEViewVISIBLE = 0;
        java.lang.String viewmodelResourceFormat = null;
        java.lang.String viewmodelResourceSubtitle = null;
        boolean viewmodelResourceDescriptionJavaLangStringNullDescription = false;
        boolean viewmodelResourceTitleJavaLangStringNullTitle = false;
        boolean viewmodelResourceSubtitleJavaLangStringNullSubtitle = false;
        int viewmodelResourceFormatJavaLangStringNullFormatViewGONEViewVISIBLE = 0;
        int viewmodelResourceSubtitleJavaLangStringNullSubtitleViewGONEViewVISIBLE = 0;
        boolean viewmodelResourceFormatJavaLangStringNullFormat = false;

        // Read once into a local so the whole pass works from one model even if setViewmodel runs
        // meanwhile.
        com.miratia.app.reader.BookDetailsViewModel viewmodel = mViewmodel;

        // 0x3 covers bit 0 (model changed) and bit 1 (full refresh); bits 2 to 9 are only set
        // during this pass and never read afterwards.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves resource and format null, and a null resource leaves all
                // four strings null; each then tests as empty, so every text view is cleared and
                // set GONE.
                if (viewmodel != null) {
                    // read viewmodel.resource
                    viewmodelResource = viewmodel.resource;
                    // read viewmodel.getFormat()
                    viewmodelFormat = viewmodel.getFormat();
                }


                if (viewmodelResource != null) {
                    // read viewmodel.resource.format
                    viewmodelResourceFormat = viewmodelResource.getFormat();
                    // read viewmodel.resource.description
                    viewmodelResourceDescription = viewmodelResource.getDescription();
                    // read viewmodel.resource.title
                    viewmodelResourceTitle = viewmodelResource.getTitle();
                    // read viewmodel.resource.subtitle
                    viewmodelResourceSubtitle = viewmodelResource.getSubtitle();
                }


                // TextUtils.isEmpty treats null and an empty string alike, so a missing resource
                // and a blank format both count as empty; bit 7 or bit 6 records which outcome
                // applied, following the mapping below.
                if((dirtyFlags & 0x3L) != 0) {
                    // read viewmodel.resource.format.empty()
                    viewmodelResourceFormatJavaLangStringNullFormat = android.text.TextUtils.isEmpty(viewmodelResourceFormat);
                    if((dirtyFlags & 0x3L) != 0) {
                        if(viewmodelResourceFormatJavaLangStringNullFormat) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    // read viewmodel.resource.description.empty()
                    viewmodelResourceDescriptionJavaLangStringNullDescription = android.text.TextUtils.isEmpty(viewmodelResourceDescription);
                    if((dirtyFlags & 0x3L) != 0) {
                        if(viewmodelResourceDescriptionJavaLangStringNullDescription) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    // read viewmodel.resource.title.empty()
                    viewmodelResourceTitleJavaLangStringNullTitle = android.text.TextUtils.isEmpty(viewmodelResourceTitle);
                    if((dirtyFlags & 0x3L) != 0) {
                        if(viewmodelResourceTitleJavaLangStringNullTitle) {
                                dirtyFlags |= 0x8L;
                        }
                        else {
                                dirtyFlags |= 0x4L;
                        }
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    // read viewmodel.resource.subtitle.empty()
                    viewmodelResourceSubtitleJavaLangStringNullSubtitle = android.text.TextUtils.isEmpty(viewmodelResourceSubtitle);
                    if((dirtyFlags & 0x3L) != 0) {
                        if(viewmodelResourceSubtitleJavaLangStringNullSubtitle) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                }
            // GONE rather than INVISIBLE, so an empty field takes no space. Example: title "Dune"
            // with an empty subtitle gives title VISIBLE and subtitle GONE.
            viewmodelResourceDescriptionJavaLangStringNullDescriptionViewGONEViewVISIBLE = ((viewmodelResourceDescriptionJavaLangStringNullDescription) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            viewmodelResourceTitleJavaLangStringNullTitleViewGONEViewVISIBLE = ((viewmodelResourceTitleJavaLangStringNullTitle) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            viewmodelResourceFormatJavaLangStringNullFormatViewGONEViewVISIBLE = ((viewmodelResourceFormatJavaLangStringNullFormat) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            viewmodelResourceSubtitleJavaLangStringNullSubtitleViewGONEViewVISIBLE = ((viewmodelResourceSubtitleJavaLangStringNullSubtitle) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Cover image and detail table are filled by static helpers on the view-model class,
            // which receive the resource even when it is null.
            com.miratia.app.reader.BookDetailsViewModel.loadImage(this.cover, viewmodelResource);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, viewmodelResourceDescription);
            // descriptionTitle shares the description's visibility, so the heading disappears
            // together with an empty description.
            this.description.setVisibility(viewmodelResourceDescriptionJavaLangStringNullDescriptionViewGONEViewVISIBLE);
            this.descriptionTitle.setVisibility(viewmodelResourceDescriptionJavaLangStringNullDescriptionViewGONEViewVISIBLE);
            com.miratia.app.reader.BookDetailsViewModel.loadDetails(this.detailsTable, viewmodelResource);
            // The text comes from viewmodel.getFormat(), while formatDescription and formatTitle
            // take their visibility from resource.getFormat(); the two values can differ.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.formatDescription, viewmodelFormat);
            this.formatDescription.setVisibility(viewmodelResourceFormatJavaLangStringNullFormatViewGONEViewVISIBLE);
            this.formatTitle.setVisibility(viewmodelResourceFormatJavaLangStringNullFormatViewGONEViewVISIBLE);
            this.subtitle.setVisibility(viewmodelResourceSubtitleJavaLangStringNullSubtitleViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, viewmodelResourceSubtitle);
            this.title.setVisibility(viewmodelResourceTitleJavaLangStringNullTitleViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewmodelResourceTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
        flag 2 (0x4L): !viewmodel.resource.title.empty()
        flag 3 (0x8L): viewmodel.resource.title.empty()
        flag 4 (0x10L): !viewmodel.resource.subtitle.empty()
        flag 5 (0x20L): viewmodel.resource.subtitle.empty()
        flag 6 (0x40L): !viewmodel.resource.format.empty()
        flag 7 (0x80L): viewmodel.resource.format.empty()
        flag 8 (0x100L): !viewmodel.resource.description.empty()
        flag 9 (0x200L): viewmodel.resource.description.empty()
    flag mapping end*/
}
