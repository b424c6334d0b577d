/*
 * Binds a wallpaper info view: eight required children under a LinearLayout root, held in final
 * typed fields. bind looks up each ID in sequence and throws naming the first one it cannot find.
 * Otherwise it hands the views and the cast root to the private constructor. Callers inflate the
 * view first, then bind it and read the fields.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class WallpaperInfo2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVipTag;

  /**
   * Typed as LinearLayout despite the tv prefix; the lookup at tv_setting_wallpaper casts to this
   * type, so a TextView at that ID throws ClassCastException.
   */
  @NonNull
  public final LinearLayout tvSettingWallpaper;

  @NonNull
  public final TextView tvSound;

  @NonNull
  public final TextView tvSoundContent;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTextContent;

  @NonNull
  public final TextView tvWpBg;

  @NonNull
  public final TextView tvWpTheme;

  /**
   * Private, so an instance exists only after bind found all eight views.
   */
  private WallpaperInfo2Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivVipTag,
      @NonNull LinearLayout tvSettingWallpaper, @NonNull TextView tvSound,
      @NonNull TextView tvSoundContent, @NonNull TextView tvText, @NonNull TextView tvTextContent,
      @NonNull TextView tvWpBg, @NonNull TextView tvWpTheme) {
    this.rootView = rootView;
    this.ivVipTag = ivVipTag;
    this.tvSettingWallpaper = tvSettingWallpaper;
    this.tvSound = tvSound;
    this.tvSoundContent = tvSoundContent;
    this.tvText = tvText;
    this.tvTextContent = tvTextContent;
    this.tvWpBg = tvWpBg;
    this.tvWpTheme = tvWpTheme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperInfo2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks here with id kept at that lookup. For example, if tv_wp_bg is
    // missing, six lookups pass and the exception names tv_wp_bg, so tv_wp_theme is never checked.
    missingId: {
      id = R.id.iv_vip_tag;
      ImageView ivVipTag = rootView.findViewById(id);
      if (ivVipTag == null) {
        break missingId;
      }

      id = R.id.tv_setting_wallpaper;
      LinearLayout tvSettingWallpaper = rootView.findViewById(id);
      if (tvSettingWallpaper == null) {
        break missingId;
      }

      id = R.id.tv_sound;
      TextView tvSound = rootView.findViewById(id);
      if (tvSound == null) {
        break missingId;
      }

      id = R.id.tv_sound_content;
      TextView tvSoundContent = rootView.findViewById(id);
      if (tvSoundContent == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_text_content;
      TextView tvTextContent = rootView.findViewById(id);
      if (tvTextContent == null) {
        break missingId;
      }

      id = R.id.tv_wp_bg;
      TextView tvWpBg = rootView.findViewById(id);
      if (tvWpBg == null) {
        break missingId;
      }

      id = R.id.tv_wp_theme;
      TextView tvWpTheme = rootView.findViewById(id);
      if (tvWpTheme == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so another root type throws ClassCastException after all
      // eight lookups succeed.
      return new WallpaperInfo2Binding((LinearLayout) rootView, ivVipTag, tvSettingWallpaper,
          tvSound, tvSoundContent, tvText, tvTextContent, tvWpBg, tvWpTheme);
    }
    // getResourceName supplies the readable ID for the message; an ID unknown to these resources
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
