/*
 * Turns the dialog_pay_with_fish layout into typed references to an avatar, a close image, a
 * button row, an equivalent-value text, a price text and a VIP text, held beside the
 * RelativeLayout root. Callers start from inflate, which builds the tree, or from bind when they
 * already have a view; the private constructor is reached only from bind. Six lookups run in
 * sequence, and the first one that fails stops the whole bind with an exception.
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

public final class DialogPayWithFishBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView equivalentText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView vipButton;

  /**
   * The argument order here matches the order of the lookups in bind, not the order in which the
   * fields are declared.
   */
  private DialogPayWithFishBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatarImage, @NonNull ImageView closeButton,
      @NonNull LinearLayout buttonLayout, @NonNull TextView equivalentText,
      @NonNull TextView priceText, @NonNull TextView vipButton) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.closeButton = closeButton;
    this.buttonLayout = buttonLayout;
    this.equivalentText = equivalentText;
    this.priceText = priceText;
    this.vipButton = vipButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayWithFishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayWithFishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point; the view joins the parent only through
    // the explicit addView that follows.
    View root = inflater.inflate(R.layout.dialog_pay_with_fish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayWithFishBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookups run from top to bottom. If, say, the avatar, close image and button row are
    // found but tv_equi is not, the block is left with id equal to R.id.tv_equi, the later price
    // and VIP lookups never run, and that name appears in the message.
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

      id = R.id.lv_fish_btn;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.tv_equi;
      TextView equivalentText = rootView.findViewById(id);
      if (equivalentText == null) {
        break missingId;
      }

      id = R.id.tv_fish_price;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tv_fish_vip_btn;
      TextView vipButton = rootView.findViewById(id);
      if (vipButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast fails before the binding is built.
      return new DialogPayWithFishBinding((RelativeLayout) rootView, avatarImage, closeButton,
          buttonLayout, equivalentText, priceText, vipButton);
    }
    // This line can only be reached by breaking out of the block above, so id always names the
    // view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
