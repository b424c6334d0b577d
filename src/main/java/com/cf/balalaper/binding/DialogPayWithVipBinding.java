/*
 * Turns the dialog_pay_with_vip layout into typed references to an avatar image, a close image and
 * a VIP text, held beside the RelativeLayout root. inflate builds the tree and passes it to bind,
 * which checks the three ids in turn and either builds the binding or throws.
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

import com.cmcm.cfwallpaper.R;

public final class DialogPayWithVipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView vipButton;

  private DialogPayWithVipBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatarImage, @NonNull ImageView closeButton,
      @NonNull TextView vipButton) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.closeButton = closeButton;
    this.vipButton = vipButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayWithVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayWithVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null, because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.dialog_pay_with_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayWithVipBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // This layout is looked up with the same iv_fish_avatar, iv_fish_close_btn and tv_fish_vip_btn
    // ids that DialogPayWithFishBinding reads, so renaming those ids in one layout also affects
    // the other binding. The first null result breaks out with its id kept.
    missingId: {
      id = R.id.iv_fish_avatar;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iv_fish_close_btn;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tv_fish_vip_btn;
      TextView vipButton = rootView.findViewById(id);
      if (vipButton == null) {
        break missingId;
      }

      // The cast needs the root element of the layout to be a RelativeLayout.
      return new DialogPayWithVipBinding((RelativeLayout) rootView, avatarImage, closeButton,
          vipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
