/*
 * Binds the activity_text_locker_setting layout: a button text, a title bar and an included locker
 * section that gets its own nested PatternLockerBinding. inflate passes the new tree to bind,
 * which checks the ids in order and throws a NullPointerException naming the first absent one. The
 * nested binding is built from the included view's subtree, so its fields are reached through
 * textLocker.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.TitleBar;
import com.cmcm.cfwallpaper.R;

public final class TextLockerSettingActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TextView lockerButton;

  @NonNull
  public final TitleBar titleBar;

  /**
   * A nested binding, not a view; it wraps the subtree found under text_Locker.
   */
  @NonNull
  public final PatternLockerBinding textLocker;

  private TextLockerSettingActivityBinding(@NonNull RelativeLayout rootLayout,
      @NonNull TextView lockerButton, @NonNull TitleBar titleBar,
      @NonNull PatternLockerBinding textLocker) {
    this.rootLayout = rootLayout;
    this.lockerButton = lockerButton;
    this.titleBar = titleBar;
    this.textLocker = textLocker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TextLockerSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextLockerSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_text_locker_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextLockerSettingActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Order matters for the error message: locker_btn, then locker_title, then text_Locker, and
    // only the first missing one is named.
    missingId: {
      id = R.id.locker_btn;
      TextView lockerButton = rootView.findViewById(id);
      if (lockerButton == null) {
        break missingId;
      }

      id = R.id.locker_title;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.text_Locker;
      // Typed as a plain View, since only its presence is checked here and its children are
      // resolved by the nested bind.
      View textLocker = rootView.findViewById(id);
      if (textLocker == null) {
        break missingId;
      }
      // Anything thrown inside PatternLockerBinding.bind propagates straight out of this method,
      // bypassing the missing-id message below.
      PatternLockerBinding binding_textLocker = PatternLockerBinding.bind(textLocker);

      return new TextLockerSettingActivityBinding((RelativeLayout) rootView, lockerButton, titleBar,
          binding_textLocker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
