/*
 * Turns the dialog_pay_subscription layout into typed view references. inflate builds the view
 * tree and passes its root to bind, which finds a close image, two header texts, five description
 * texts and a content LinearLayout, then stores them beside the RelativeLayout root. The object
 * only holds references and sets no text, listeners or visibility. The constructor is private and
 * only bind calls it, after every lookup has succeeded, so callers must start from inflate or
 * bind.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class DialogPaySubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView desc1;

  @NonNull
  public final TextView desc2;

  @NonNull
  public final TextView desc3;

  @NonNull
  public final TextView desc4;

  @NonNull
  public final TextView desc5;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Only bind calls this, and only after all nine lookups returned non-null, so every public field
   * is set for the life of the object.
   */
  private DialogPaySubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView rightText, @NonNull TextView titleText,
      @NonNull TextView desc1, @NonNull TextView desc2, @NonNull TextView desc3,
      @NonNull TextView desc4, @NonNull TextView desc5, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.rightText = rightText;
    this.titleText = titleText;
    this.desc1 = desc1;
    this.desc2 = desc2;
    this.desc3 = desc3;
    this.desc4 = desc4;
    this.desc5 = desc5;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can still build layout params from it;
    // attaching is done separately below, so passing true for attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_pay_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaySubscriptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookups run in a fixed order, and the first one that finds nothing breaks out of the
    // block with id still set, so the return is skipped. For example, if desc1 and desc2 are found
    // but desc3 is not, id holds R.id.desc3 and the exception names that entry.
    missingId: {
      id = R.id.common_dlg_close;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.common_dlg_right_tv;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.common_dlg_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.desc1;
      TextView desc1 = rootView.findViewById(id);
      if (desc1 == null) {
        break missingId;
      }

      id = R.id.desc2;
      TextView desc2 = rootView.findViewById(id);
      if (desc2 == null) {
        break missingId;
      }

      id = R.id.desc3;
      TextView desc3 = rootView.findViewById(id);
      if (desc3 == null) {
        break missingId;
      }

      id = R.id.desc4;
      TextView desc4 = rootView.findViewById(id);
      if (desc4 == null) {
        break missingId;
      }

      id = R.id.desc5;
      TextView desc5 = rootView.findViewById(id);
      if (desc5 == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root of the layout must be a RelativeLayout; any other root type throws a
      // ClassCastException here instead of the missing-view error.
      return new DialogPaySubscriptionBinding((RelativeLayout) rootView, closeButton, rightText,
          titleText, desc1, desc2, desc3, desc4, desc5, contentLayout);
    }
    // This line is reached only through a break, and it turns the failing id into its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
