/*
 * Maps layout resource ids to the binding classes for three layouts, and builds a binding only
 * when the root view's tag names the expected layout. Lookup takes two steps: the resource id
 * becomes a small local constant, then that constant picks both the class and the tag check.
 * Reverse tables turn tags back into layout ids and property ids back into names. The base
 * adapters mapper is returned as the one dependency.
 */
package com.solvavia.miratia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solvavia.miratia.databinding.DisplayOptionsBindingImpl;
import com.solvavia.miratia.databinding.ManualPagerBindingImpl;
import com.solvavia.miratia.databinding.ReaderBookDetailsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DISPLAYOPTIONS = 1;

  private static final int LAYOUT_MANUALPAGER = 2;

  private static final int LAYOUT_READERBOOKDETAILS = 3;

  /**
   * Maps resource id to local constant. The constants start at 1 so that the 0 SparseIntArray.get
   * returns for an absent key means an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.display_options, LAYOUT_DISPLAYOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manual_pager, LAYOUT_MANUALPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reader_book_details, LAYOUT_READERBOOKDETAILS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts fall through to a null result instead of an exception.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DISPLAYOPTIONS: {
          // Only this exact tag is accepted; any other tag on a known layout throws rather than
          // building a binding.
          if("layout/display_options_0".equals(tag)) {
            return new DisplayOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for display_options is invalid. Received: " + tag);
        }
        case  LAYOUT_MANUALPAGER: {
          if("layout/manual_pager_0".equals(tag)) {
            return new ManualPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manual_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_READERBOOKDETAILS: {
          if("layout/reader_book_details_0".equals(tag)) {
            return new ReaderBookDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reader_book_details is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here is listed with a multi-view form, so the switch has no cases, and a known
      // layout id whose first view is tagged still yields null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag missing from the table gives 0, the same as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0–4 give null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Must stay in step with the constants in BR, since both use the same numbers.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "extra");
      sKeys.put(2, "page");
      sKeys.put(3, "tone");
      sKeys.put(4, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/display_options_0", R.layout.display_options);
      sKeys.put("layout/manual_pager_0", R.layout.manual_pager);
      sKeys.put("layout/reader_book_details_0", R.layout.reader_book_details);
    }
  }
}
