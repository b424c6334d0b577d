/*
 * Turns the fragment_default_category layout into typed references to a category list, a sort
 * label, a sort icon and a sort type text, held beside the RelativeLayout root. inflate builds the
 * view tree and passes its root to bind. bind performs four lookups in a fixed order and either
 * builds the binding through the private constructor or throws, naming the first missing id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.HCustomRecyclerView;
import com.cmcm.cfwallpaper.R;

public final class FragmentDefaultCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as HCustomRecyclerView, so the view behind rv_category must be of that class or a
   * subclass of it.
   */
  @NonNull
  public final HCustomRecyclerView categoryList;

  @NonNull
  public final TextView sortText;

  @NonNull
  public final ImageView sortIcon;

  @NonNull
  public final TextView sortTypeText;

  private FragmentDefaultCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull HCustomRecyclerView categoryList, @NonNull TextView sortText,
      @NonNull ImageView sortIcon, @NonNull TextView sortTypeText) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.sortText = sortText;
    this.sortIcon = sortIcon;
    this.sortTypeText = sortTypeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefaultCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefaultCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below when attachToParent is true,
    // and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_default_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefaultCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Because findViewById is generic, a view with a matching id but the wrong class fails with a
    // ClassCastException at the assignment, not with the missing-view message. A plain miss breaks
    // out with id still set, so later lookups are skipped.
    missingId: {
      id = R.id.rv_category;
      HCustomRecyclerView categoryList = rootView.findViewById(id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView sortText = rootView.findViewById(id);
      if (sortText == null) {
        break missingId;
      }

      id = R.id.tv_sort_icon;
      ImageView sortIcon = rootView.findViewById(id);
      if (sortIcon == null) {
        break missingId;
      }

      id = R.id.tv_sort_type;
      TextView sortTypeText = rootView.findViewById(id);
      if (sortTypeText == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout for this cast to succeed.
      return new FragmentDefaultCategoryBinding((RelativeLayout) rootView, categoryList, sortText,
          sortIcon, sortTypeText);
    }
    // This line is reached only through a break, so id holds the first id that had no view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
