/*
 * Holds an already inflated LinearLayout as a view binding with nothing but the root, because no
 * child is looked up by id.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearLayoutTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LinearLayoutTwoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLayoutTwoBinding bind(@NonNull View rootView) {
    // A null cast goes through in Java, so this check stops a null root from being kept; a root of
    // another type throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LinearLayoutTwoBinding((LinearLayout) rootView);
  }
}
