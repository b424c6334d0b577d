/*
 * Turns the dialog_setting_wallpaper layout into typed references to a quality row and three
 * option texts for desktop, download and locker, all held beside the LinearLayout root. inflate
 * builds the view tree and passes it to bind. bind looks up the four ids in order and either calls
 * the private constructor with all of them or throws, naming the first missing id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class DialogSettingWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout qualityLayout;

  @NonNull
  public final TextView desktopText;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final TextView lockerText;

  /**
   * The arguments arrive in the same order as the lookups in bind, and none of them can be null.
   */
  private DialogSettingWallpaperBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout qualityLayout, @NonNull TextView desktopText,
      @NonNull TextView downloadText, @NonNull TextView lockerText) {
    this.rootView = rootView;
    this.qualityLayout = qualityLayout;
    this.desktopText = desktopText;
    this.downloadText = downloadText;
    this.lockerText = lockerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it receives the view only through the addView call
    // below.
    View root = inflater.inflate(R.layout.dialog_setting_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingWallpaperBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups stop at the first failure. For example, if quality_layout and tv_setting_desk are
    // found but tv_setting_dl is not, id holds R.id.tv_setting_dl, the tv_setting_locker lookup
    // never runs, and the message names tv_setting_dl.
    missingId: {
      id = R.id.quality_layout;
      LinearLayout qualityLayout = rootView.findViewById(id);
      if (qualityLayout == null) {
        break missingId;
      }

      id = R.id.tv_setting_desk;
      TextView desktopText = rootView.findViewById(id);
      if (desktopText == null) {
        break missingId;
      }

      id = R.id.tv_setting_dl;
      TextView downloadText = rootView.findViewById(id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.tv_setting_locker;
      TextView lockerText = rootView.findViewById(id);
      if (lockerText == null) {
        break missingId;
      }

      // The cast needs the root of the layout to be a LinearLayout.
      return new DialogSettingWallpaperBinding((LinearLayout) rootView, qualityLayout, desktopText,
          downloadText, lockerText);
    }
    // This line is reached only through a break, so id always belongs to a view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
