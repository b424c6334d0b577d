/*
 * Binds the theme detail screen layout under a RelativeLayout root: an ad container, two
 * RecyclerViews for icons and preview images, author avatar and nickname, theme name and text, VIP
 * markers, and the use-theme controls. The two inflate overloads end in bind, which resolves all
 * thirteen children by ID before constructing the binding. A layout missing any one of them yields
 * an exception instead of a partly filled binding. Callers read the public final fields to fill
 * the views and to set adapters on the two lists.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ThemeDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final TextView button;

  @NonNull
  public final FrameLayout lvCover;

  @NonNull
  public final RecyclerView icons;

  @NonNull
  public final TextView iconTitle;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final RecyclerView previewImages;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView themeContent;

  @NonNull
  public final TextView themeName;

  @NonNull
  public final LinearLayout useThemeButton;

  @NonNull
  public final ImageView vipTag;

  @NonNull
  public final TextView vipLabel;

  /**
   * Parameters are ordered the way bind looks up IDs, not the way the fields are declared. Six of
   * them are TextViews, so two swapped arguments of the same type would still compile and bind the
   * wrong view.
   */
  private ThemeDetailBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull TextView iconTitle, @NonNull ImageView userAvatar,
      @NonNull FrameLayout lvCover, @NonNull RecyclerView icons,
      @NonNull RecyclerView previewImages, @NonNull TextView button, @NonNull TextView nickname,
      @NonNull TextView themeContent, @NonNull TextView themeName, @NonNull TextView vipLabel,
      @NonNull LinearLayout useThemeButton, @NonNull ImageView vipTag) {
    // Assignment is by name, so this block's order does not matter. Only the parameter order above
    // has to agree with the call in bind.
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.button = button;
    this.lvCover = lvCover;
    this.icons = icons;
    this.iconTitle = iconTitle;
    this.userAvatar = userAvatar;
    this.previewImages = previewImages;
    this.nickname = nickname;
    this.themeContent = themeContent;
    this.themeName = themeName;
    this.vipLabel = vipLabel;
    this.useThemeButton = useThemeButton;
    this.vipTag = vipTag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true requires a non-null parent, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.cf_wallpaper_theme_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The thirteen lookups run in alphabetical order of ID name. When several children are
    // missing, the exception names the earliest, for example tv_nick rather than vip_tag when both
    // are absent.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.icon_title;
      TextView iconTitle = rootView.findViewById(id);
      if (iconTitle == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView userAvatar = rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.lv_cover;
      FrameLayout lvCover = rootView.findViewById(id);
      if (lvCover == null) {
        break missingId;
      }

      id = R.id.rv_icons;
      RecyclerView icons = rootView.findViewById(id);
      if (icons == null) {
        break missingId;
      }

      id = R.id.rv_preview_img;
      RecyclerView previewImages = rootView.findViewById(id);
      if (previewImages == null) {
        break missingId;
      }

      // The TextView with ID tv_btn becomes button. It is a separate view from useThemeButton, the
      // LinearLayout with ID use_theme_btn.
      id = R.id.tv_btn;
      TextView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.tv_nick;
      TextView nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.tv_theme_content;
      TextView themeContent = rootView.findViewById(id);
      if (themeContent == null) {
        break missingId;
      }

      id = R.id.tv_theme_name;
      TextView themeName = rootView.findViewById(id);
      if (themeName == null) {
        break missingId;
      }

      // tv_vip is a TextView and maps to vipLabel. vip_tag, checked last, is an ImageView and maps
      // to vipTag.
      id = R.id.tv_vip;
      TextView vipLabel = rootView.findViewById(id);
      if (vipLabel == null) {
        break missingId;
      }

      id = R.id.use_theme_btn;
      LinearLayout useThemeButton = rootView.findViewById(id);
      if (useThemeButton == null) {
        break missingId;
      }

      id = R.id.vip_tag;
      ImageView vipTag = rootView.findViewById(id);
      if (vipTag == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all
      // thirteen lookups have succeeded.
      return new ThemeDetailBinding((RelativeLayout) rootView, adContainer, iconTitle, userAvatar,
          lvCover, icons, previewImages, button, nickname, themeContent, themeName, vipLabel,
          useThemeButton, vipTag);
    }
    // The failing ID is turned back into its resource name, so the message can be matched to the
    // layout file without looking up numeric IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
