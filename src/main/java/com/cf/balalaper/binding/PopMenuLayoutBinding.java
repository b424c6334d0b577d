/*
 * Binds the pop_menu_layout tree, a LinearLayout root with one required LinearLayout,
 * pop_menu_container. Both inflate methods end in bind, which returns the binding only if that
 * view exists and otherwise throws a NullPointerException naming its id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class PopMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout popMenuContainer;

  private PopMenuLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout popMenuContainer) {
    this.rootView = rootView;
    this.popMenuContainer = popMenuContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root is returned. A true attachToParent then adds
    // it to parent, which must not be null.
    View root = inflater.inflate(R.layout.pop_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pop_menu_container;
      LinearLayout popMenuContainer = rootView.findViewById(id);
      if (popMenuContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, independent of the container check
      // above.
      return new PopMenuLayoutBinding((LinearLayout) rootView, popMenuContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
