/*
 * Supplies the data-binding runtime with one dependency mapper to consult, plus lookup tables for
 * layouts and binding-adapter ids. The tables are static and are built when first touched. As they
 * stand, both binder methods return null and the layout lookup returns 0.
 */
package com.cf.balalaper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nothing adds entries, so get returns 0 for every layout id and the tag checks below never
   * throw.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int tagRequiredId = tagRequiredIds.get(layoutId);
    if (tagRequiredId > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int tagRequiredId = tagRequiredIds.get(layoutId);
    if(tagRequiredId > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null)  {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIdsByName.get(tag);
    // Unboxes with 0 as the fallback, so an unknown tag yields 0 rather than a null-unboxing
    // exception.
    int tmpInt = tmpVal == null ? 0 : tmpVal;
    return tmpInt;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is mapped, to "_all"; SparseArray.get yields null for any other id.
    return BrIdHolder.brIdNames.get(id);
  }

  /**
   * The nested holders delay building each table until its class is first used.
   */
  private static class BrIdHolder {
    static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static {
        brIdNames.put(0, "_all");
    }

  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIdsByName;

    static {
        layoutIdsByName = new HashMap<String, Integer>(0);
    }
  }
}
