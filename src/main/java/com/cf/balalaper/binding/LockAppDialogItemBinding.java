/*
 * Binds one item row of the lock-app dialog: a check box, a rounded app icon and an app name under
 * a LinearLayout root. inflate builds the row from its layout and passes the root to bind. bind
 * finds the three children by id in order and builds the holder, or throws naming the first child
 * it could not find.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.RoundCornerImageView;
import com.cmcm.cfwallpaper.R;

public final class LockAppDialogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox selectCheckBox;

  @NonNull
  public final RoundCornerImageView appIcon;

  @NonNull
  public final TextView appName;

  private LockAppDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox selectCheckBox, @NonNull RoundCornerImageView appIcon,
      @NonNull TextView appName) {
    this.rootView = rootView;
    this.selectCheckBox = selectCheckBox;
    this.appIcon = appIcon;
    this.appName = appName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockAppDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the row root rather than the parent, which
    // bind expects; a true flag then needs a non-null parent.
    View root = inflater.inflate(R.layout.lock_app_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockAppDialogItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cb_select;
      CheckBox selectCheckBox = rootView.findViewById(id);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      RoundCornerImageView appIcon = rootView.findViewById(id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView appName = rootView.findViewById(id);
      if (appName == null) {
        break missingId;
      }

      return new LockAppDialogItemBinding((LinearLayout) rootView, selectCheckBox, appIcon,
          appName);
    }
    // Example: if cb_select and iv_app_icon are found but tv_app_name is not, id still holds
    // R.id.tv_app_name, so its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
