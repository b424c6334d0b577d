/*
 * Holds the views of the dialog_aidraw_resultpage_preivew layout: the root plus five children
 * found by id, exposed as final public fields. Both inflate overloads lead into bind, which
 * performs every lookup and either returns a complete instance or throws, so no instance exists
 * with a missing view.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.cfwallpaper.R;

public final class DialogAidrawResultPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBtn;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout saveBtn;

  @NonNull
  public final LinearLayout shareBtn;

  @NonNull
  public final ViewPager viewPager;

  private DialogAidrawResultPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBtn, @NonNull TextView titleText, @NonNull LinearLayout saveBtn,
      @NonNull LinearLayout shareBtn, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bottomBtn = bottomBtn;
    this.titleText = titleText;
    this.saveBtn = saveBtn;
    this.shareBtn = shareBtn;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAidrawResultPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, leaving the root without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAidrawResultPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the root; the explicit addView below does it, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_aidraw_resultpage_preivew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAidrawResultPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in a fixed order and stop at the first null, and id is written before each
    // search, so after a break it holds the id that failed. For example, with bottom_btn and
    // titleText present but tv_btn_save absent, the message names tv_btn_save, and tv_btn_share
    // and viewPager are never searched.
    missingId: {
      id = R.id.bottom_btn;
      LinearLayout bottomBtn = rootView.findViewById(id);
      if (bottomBtn == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_btn_save;
      LinearLayout saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.tv_btn_share;
      LinearLayout shareBtn = rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout for this cast to succeed.
      return new DialogAidrawResultPreviewBinding((RelativeLayout) rootView, bottomBtn, titleText,
          saveBtn, shareBtn, viewPager);
    }
    // getResourceName gives the package:type/entry form of the id, so the message names the layout
    // entry rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
