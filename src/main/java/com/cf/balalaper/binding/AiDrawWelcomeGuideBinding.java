/*
 * Gives typed access to the six child views of the ai_draw_welcome_guide layout, so callers do not
 * repeat id lookups. Both inflate overloads build the view tree and hand it to bind. bind can also
 * be called directly on a tree inflated elsewhere. It looks up each child by id in a fixed order
 * and stops at the first one not found, and the fields never change after construction.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.TitleBar;
import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cmcm.cfwallpaper.R;

public final class AiDrawWelcomeGuideBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot; it is typed RelativeLayout because bind
   * casts the view it receives to that type.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView sparrowImage;

  @NonNull
  public final PlayTextureView previewTexture;

  @NonNull
  public final ImageView previewFirstImage;

  @NonNull
  public final RelativeLayout startMark;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView openVipText;

  private AiDrawWelcomeGuideBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView sparrowImage, @NonNull PlayTextureView previewTexture,
      @NonNull ImageView previewFirstImage, @NonNull RelativeLayout startMark,
      @NonNull TitleBar titleBar, @NonNull TextView openVipText) {
    this.rootLayout = rootLayout;
    this.sparrowImage = sparrowImage;
    this.previewTexture = previewTexture;
    this.previewFirstImage = previewFirstImage;
    this.startMark = startMark;
    this.titleBar = titleBar;
    this.openVipText = openVipText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AiDrawWelcomeGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from any container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiDrawWelcomeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the parent is passed only so the root's
    // layout params fit that container; attaching happens by hand below. With attachToParent true
    // and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.ai_draw_welcome_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiDrawWelcomeGuideBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id is overwritten before each null check, so a break leaves it holding the failing id: if
    // iv_sparrow is found but playTextureView is not, the block exits with R.id.playTextureView
    // and the later ids are never searched.
    missingId: {
      id = R.id.iv_sparrow;
      ImageView sparrowImage = rootView.findViewById(id);
      if (sparrowImage == null) {
        break missingId;
      }

      id = R.id.playTextureView;
      PlayTextureView previewTexture = rootView.findViewById(id);
      if (previewTexture == null) {
        break missingId;
      }

      id = R.id.preview_first;
      ImageView previewFirstImage = rootView.findViewById(id);
      if (previewFirstImage == null) {
        break missingId;
      }

      id = R.id.start_mark;
      RelativeLayout startMark = rootView.findViewById(id);
      if (startMark == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_open_vip;
      TextView openVipText = rootView.findViewById(id);
      if (openVipText == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a RelativeLayout; each typed lookup
      // above likewise throws if a view under that id has another type.
      return new AiDrawWelcomeGuideBinding((RelativeLayout) rootView, sparrowImage, previewTexture,
          previewFirstImage, startMark, titleBar, openVipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
