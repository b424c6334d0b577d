/*
 * Turns the dialog_preview_first_guide layout into a LinearLayout root and the single finger image
 * inside it. inflate builds the tree and hands it to bind, which either returns the binding or
 * throws when the iv_guide_finger view is absent.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class DialogPreviewFirstGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fingerImage;

  private DialogPreviewFirstGuideBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fingerImage) {
    this.rootView = rootView;
    this.fingerImage = fingerImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPreviewFirstGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPreviewFirstGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_preview_first_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPreviewFirstGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With only one lookup, a break here always means iv_guide_finger was not found in the tree.
    missingId: {
      id = R.id.iv_guide_finger;
      ImageView fingerImage = rootView.findViewById(id);
      if (fingerImage == null) {
        break missingId;
      }

      // The root element of this layout must be a LinearLayout, unlike the RelativeLayout root
      // that several other dialogs in this package use.
      return new DialogPreviewFirstGuideBinding((LinearLayout) rootView, fingerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
