/*
 * Binds a music card whose RelativeLayout root holds an avatar image, a FrameLayout, a
 * LinearLayout and a title text, all found once by ID in bind. Callers get either a binding with
 * every field set or a NullPointerException naming the first view bind could not find.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class MusicCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * This field is typed FrameLayout, matching the cast in bind, so code must not treat it as an
   * ImageView.
   */
  @NonNull
  public final FrameLayout ivAvatarBg;

  @NonNull
  public final LinearLayout llSoundPlayAnimRoot;

  @NonNull
  public final TextView tvTitle;

  private MusicCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull FrameLayout ivAvatarBg, @NonNull LinearLayout llSoundPlayAnimRoot,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivAvatarBg = ivAvatarBg;
    this.llSoundPlayAnimRoot = llSoundPlayAnimRoot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicCardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id. A break out of this block skips construction and
    // leaves id naming the missing view for the error path below.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = (ImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar_bg;
      FrameLayout ivAvatarBg = (FrameLayout) rootView.findViewById(id);
      if (ivAvatarBg == null) {
        break missingId;
      }

      id = R.id.ll_sound_play_anim_root;
      // The view is cast to LinearLayout. If the layout gives this ID to another view class, bind
      // fails with ClassCastException rather than the missing-view error.
      LinearLayout llSoundPlayAnimRoot = (LinearLayout) rootView.findViewById(id);
      if (llSoundPlayAnimRoot == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MusicCardBinding((RelativeLayout) rootView, ivAvatar, ivAvatarBg,
          llSoundPlayAnimRoot, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
