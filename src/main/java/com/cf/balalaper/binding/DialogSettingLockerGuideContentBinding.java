/*
 * Turns the dialog_setting_locker_guide_content layout into typed references to its two guide
 * texts, held beside the LinearLayout root. inflate builds the view tree and passes it to bind;
 * bind is the only caller of the private constructor and reaches it only when both texts are
 * present. Otherwise it throws, naming the first id it could not find.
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

public final class DialogSettingLockerGuideContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guideText1;

  @NonNull
  public final TextView guideText2;

  private DialogSettingLockerGuideContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView guideText1, @NonNull TextView guideText2) {
    this.rootView = rootView;
    this.guideText1 = guideText1;
    this.guideText2 = guideText2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingLockerGuideContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingLockerGuideContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the branch below calls addView
    // on it.
    View root = inflater.inflate(R.layout.dialog_setting_locker_guide_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingLockerGuideContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // tv_locker_guide1 is checked before tv_locker_guide2; if both are absent, id still holds the
    // first one when the block exits, so the message names tv_locker_guide1.
    missingId: {
      id = R.id.tv_locker_guide1;
      TextView guideText1 = rootView.findViewById(id);
      if (guideText1 == null) {
        break missingId;
      }

      id = R.id.tv_locker_guide2;
      TextView guideText2 = rootView.findViewById(id);
      if (guideText2 == null) {
        break missingId;
      }

      // The root element of this layout has to be a LinearLayout for the cast to succeed.
      return new DialogSettingLockerGuideContentBinding((LinearLayout) rootView, guideText1,
          guideText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
