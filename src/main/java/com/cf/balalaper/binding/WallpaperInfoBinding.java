/*
 * Binds an already inflated wallpaper info block whose root is a LinearLayout holding a title row,
 * a tag RecyclerView and four TextViews for price, setting, author and name. There is no inflate
 * here, so the view tree must be created elsewhere and then passed to bind. bind either returns a
 * binding with all six children or throws naming the first missing id.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class WallpaperInfoBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final LinearLayout wallpaperTitleLayout;

  public final RecyclerView tagRecycler;

  public final TextView priceInfo;

  public final TextView settingWallpaper;

  public final TextView authorName;

  public final TextView wallpaperName;

  private WallpaperInfoBinding(LinearLayout rootLayout,
      LinearLayout wallpaperTitleLayout, RecyclerView tagRecycler,
      TextView priceInfo, TextView settingWallpaper,
      TextView authorName, TextView wallpaperName) {
    this.rootLayout = rootLayout;
    this.wallpaperTitleLayout = wallpaperTitleLayout;
    this.tagRecycler = tagRecycler;
    this.priceInfo = priceInfo;
    this.settingWallpaper = settingWallpaper;
    this.authorName = authorName;
    this.wallpaperName = wallpaperName;
  }

  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  /**
   * Resolves six ids in a fixed order, and a miss at any step skips the rest. For example, with
   * tv_price_info and tv_wallpaper_name both absent, only tv_price_info is named.
   */
  public static WallpaperInfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ll_wallpaper_title;
      LinearLayout wallpaperTitleLayout = (LinearLayout) rootView.findViewById(id);
      if (wallpaperTitleLayout == null) {
        break missingId;
      }

      id = R.id.rv_tag_layout;
      RecyclerView tagRecycler = (RecyclerView) rootView.findViewById(id);
      if (tagRecycler == null) {
        break missingId;
      }

      id = R.id.tv_price_info;
      TextView priceInfo = (TextView) rootView.findViewById(id);
      if (priceInfo == null) {
        break missingId;
      }

      // findViewById searches the whole subtree, so these TextViews may sit inside
      // wallpaperTitleLayout or anywhere else below the root.
      id = R.id.tv_setting_wallpaper;
      TextView settingWallpaper = (TextView) rootView.findViewById(id);
      if (settingWallpaper == null) {
        break missingId;
      }

      id = R.id.tv_wallpaper_author;
      TextView authorName = (TextView) rootView.findViewById(id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.tv_wallpaper_name;
      TextView wallpaperName = (TextView) rootView.findViewById(id);
      if (wallpaperName == null) {
        break missingId;
      }

      // The binding keeps only the views found, not the ids used to find them, and each field is
      // assigned once from these values.
      return new WallpaperInfoBinding((LinearLayout) rootView, wallpaperTitleLayout, tagRecycler,
          priceInfo, settingWallpaper, authorName, wallpaperName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
