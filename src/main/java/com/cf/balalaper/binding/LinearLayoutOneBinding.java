/*
 * Wraps an already inflated LinearLayout as a view binding that exposes only the root, since no
 * child views are looked up by id.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearLayoutOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LinearLayoutOneBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLayoutOneBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a null root would be stored silently; a
    // non-LinearLayout root fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LinearLayoutOneBinding((LinearLayout) rootView);
  }
}
