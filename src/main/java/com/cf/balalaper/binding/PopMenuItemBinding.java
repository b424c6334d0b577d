/*
 * Binds one row of the pop_menu_itemt layout: a LinearLayout root holding a plain View, an
 * ImageView and a TextView. Callers inflate through either inflate method or pass an existing row
 * to bind. bind finds the three children in order and, at the first missing one, throws a
 * NullPointerException carrying its resource name.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class PopMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so any view type placed under menu_bottom_divider satisfies bind.
   */
  @NonNull
  public final View menuBottomDivider;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuText;

  private PopMenuItemBinding(@NonNull LinearLayout rootView, @NonNull View menuBottomDivider,
      @NonNull ImageView menuIcon, @NonNull TextView menuText) {
    this.rootView = rootView;
    this.menuBottomDivider = menuBottomDivider;
    this.menuIcon = menuIcon;
    this.menuText = menuText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container LayoutParams and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_menu_itemt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopMenuItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so the shared failure path reports the exact view that
    // was absent.
    missingId: {
      id = R.id.menu_bottom_divider;
      View menuBottomDivider = rootView.findViewById(id);
      if (menuBottomDivider == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = rootView.findViewById(id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_text;
      TextView menuText = rootView.findViewById(id);
      if (menuText == null) {
        break missingId;
      }

      return new PopMenuItemBinding((LinearLayout) rootView, menuBottomDivider, menuIcon,
          menuText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
