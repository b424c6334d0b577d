/*
 * Binds a LinearLayout panel holding five AlphaLinearLayout entries and one AppCompatImageView,
 * each looked up by ID in bind. Each lookup must succeed in turn. The first ID not found ends bind
 * with a NullPointerException naming that resource, so every field of a returned binding is set.
 * The root reference comes from casting the passed view, not from a search.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout;
import com.cmcm.cfwallpaper.R;

public final class SkinSourcesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaLinearLayout skinCourse;

  @NonNull
  public final AlphaLinearLayout skinLocalUpload;

  @NonNull
  public final AlphaLinearLayout skinQqPreview;

  @NonNull
  public final AlphaLinearLayout skinSettings;

  /**
   * This is the only child here that is not an AlphaLinearLayout; it is typed AppCompatImageView
   * to match the cast in bind.
   */
  @NonNull
  public final AppCompatImageView skinVipIc;

  @NonNull
  public final AlphaLinearLayout skinWxPreview;

  private SkinSourcesBinding(@NonNull LinearLayout rootView, @NonNull AlphaLinearLayout skinCourse,
      @NonNull AlphaLinearLayout skinLocalUpload, @NonNull AlphaLinearLayout skinQqPreview,
      @NonNull AlphaLinearLayout skinSettings, @NonNull AppCompatImageView skinVipIc,
      @NonNull AlphaLinearLayout skinWxPreview) {
    this.rootView = rootView;
    this.skinCourse = skinCourse;
    this.skinLocalUpload = skinLocalUpload;
    this.skinQqPreview = skinQqPreview;
    this.skinSettings = skinSettings;
    this.skinVipIc = skinVipIc;
    this.skinWxPreview = skinWxPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkinSourcesBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id and then searches. A null result breaks out of the labeled block, skipping
    // the return, so execution reaches the error path with id naming that view.
    missingId: {
      id = R.id.skin_course;
      AlphaLinearLayout skinCourse = (AlphaLinearLayout) rootView.findViewById(id);
      if (skinCourse == null) {
        break missingId;
      }

      id = R.id.skin_local_upload;
      AlphaLinearLayout skinLocalUpload = (AlphaLinearLayout) rootView.findViewById(id);
      if (skinLocalUpload == null) {
        break missingId;
      }

      id = R.id.skin_qq_preview;
      AlphaLinearLayout skinQqPreview = (AlphaLinearLayout) rootView.findViewById(id);
      if (skinQqPreview == null) {
        break missingId;
      }

      id = R.id.skin_settings;
      AlphaLinearLayout skinSettings = (AlphaLinearLayout) rootView.findViewById(id);
      if (skinSettings == null) {
        break missingId;
      }

      id = R.id.skin_vip_ic;
      // The layout element must resolve to AppCompatImageView or a subclass, or this cast throws
      // ClassCastException before the null check runs.
      AppCompatImageView skinVipIc = (AppCompatImageView) rootView.findViewById(id);
      if (skinVipIc == null) {
        break missingId;
      }

      id = R.id.skin_wx_preview;
      AlphaLinearLayout skinWxPreview = (AlphaLinearLayout) rootView.findViewById(id);
      if (skinWxPreview == null) {
        break missingId;
      }

      return new SkinSourcesBinding((LinearLayout) rootView, skinCourse, skinLocalUpload,
          skinQqPreview, skinSettings, skinVipIc, skinWxPreview);
    }
    // id holds the value set just before the failed lookup, so the message names only the first
    // missing view, not every absent one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
