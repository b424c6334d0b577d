/*
 * Binds a settings panel whose LinearLayout root holds an add-app text, three app icon images, two
 * FrameLayouts, two CheckBoxes, a more-app text and an AlphaTextView. bind looks up the ten views
 * in one fixed order and returns a binding only when all are present, so callers can use every
 * field without null checks. The first absent ID ends the search and becomes a
 * NullPointerException that names that resource.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class LockerSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lockerAddApp;

  @NonNull
  public final ImageView lockerAppIcon1;

  @NonNull
  public final ImageView lockerAppIcon2;

  @NonNull
  public final ImageView lockerAppIcon3;

  @NonNull
  public final FrameLayout lockerHomeRl;

  @NonNull
  public final CheckBox lockerHomeSwitch;

  @NonNull
  public final TextView lockerMoreApp;

  /**
   * This field is typed as the app's AlphaTextView rather than TextView. The layout must declare
   * that exact class, or a subclass, for the cast in bind to succeed.
   */
  @NonNull
  public final AlphaTextView lockerSetAsLocker;

  @NonNull
  public final FrameLayout lockerSoundRl;

  @NonNull
  public final CheckBox lockerSoundSwitch;

  private LockerSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView lockerAddApp,
      @NonNull ImageView lockerAppIcon1, @NonNull ImageView lockerAppIcon2,
      @NonNull ImageView lockerAppIcon3, @NonNull FrameLayout lockerHomeRl,
      @NonNull CheckBox lockerHomeSwitch, @NonNull TextView lockerMoreApp,
      @NonNull AlphaTextView lockerSetAsLocker, @NonNull FrameLayout lockerSoundRl,
      @NonNull CheckBox lockerSoundSwitch) {
    this.rootView = rootView;
    this.lockerAddApp = lockerAddApp;
    this.lockerAppIcon1 = lockerAppIcon1;
    this.lockerAppIcon2 = lockerAppIcon2;
    this.lockerAppIcon3 = lockerAppIcon3;
    this.lockerHomeRl = lockerHomeRl;
    this.lockerHomeSwitch = lockerHomeSwitch;
    this.lockerMoreApp = lockerMoreApp;
    this.lockerSetAsLocker = lockerSetAsLocker;
    this.lockerSoundRl = lockerSoundRl;
    this.lockerSoundSwitch = lockerSoundSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockerSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Every step assigns id before its lookup. When a view is absent, the break leaves id pointing
    // at exactly that view, and the code after the block reports it by name.
    missingId: {
      id = R.id.locker_add_app;
      TextView lockerAddApp = (TextView) rootView.findViewById(id);
      if (lockerAddApp == null) {
        break missingId;
      }

      id = R.id.locker_app_icon1;
      ImageView lockerAppIcon1 = (ImageView) rootView.findViewById(id);
      if (lockerAppIcon1 == null) {
        break missingId;
      }

      id = R.id.locker_app_icon2;
      ImageView lockerAppIcon2 = (ImageView) rootView.findViewById(id);
      if (lockerAppIcon2 == null) {
        break missingId;
      }

      id = R.id.locker_app_icon3;
      ImageView lockerAppIcon3 = (ImageView) rootView.findViewById(id);
      if (lockerAppIcon3 == null) {
        break missingId;
      }

      id = R.id.locker_home_rl;
      // The cast assumes a FrameLayout. If this element's class changes in the layout, the field
      // type must change too, or bind throws ClassCastException.
      FrameLayout lockerHomeRl = (FrameLayout) rootView.findViewById(id);
      if (lockerHomeRl == null) {
        break missingId;
      }

      id = R.id.locker_home_switch;
      CheckBox lockerHomeSwitch = (CheckBox) rootView.findViewById(id);
      if (lockerHomeSwitch == null) {
        break missingId;
      }

      id = R.id.locker_more_app;
      TextView lockerMoreApp = (TextView) rootView.findViewById(id);
      if (lockerMoreApp == null) {
        break missingId;
      }

      id = R.id.locker_set_as_locker;
      AlphaTextView lockerSetAsLocker = (AlphaTextView) rootView.findViewById(id);
      if (lockerSetAsLocker == null) {
        break missingId;
      }

      id = R.id.locker_sound_rl;
      FrameLayout lockerSoundRl = (FrameLayout) rootView.findViewById(id);
      if (lockerSoundRl == null) {
        break missingId;
      }

      id = R.id.locker_sound_switch;
      CheckBox lockerSoundSwitch = (CheckBox) rootView.findViewById(id);
      if (lockerSoundSwitch == null) {
        break missingId;
      }

      // This line is reached only when all ten lookups returned non-null. The root itself is cast
      // to LinearLayout rather than searched for.
      return new LockerSettingsBinding((LinearLayout) rootView, lockerAddApp, lockerAppIcon1,
          lockerAppIcon2, lockerAppIcon3, lockerHomeRl, lockerHomeSwitch, lockerMoreApp,
          lockerSetAsLocker, lockerSoundRl, lockerSoundSwitch);
    }
    // The ID still resolves to a name here because it exists as a resource. Only the view is
    // absent from this tree, and that case is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
