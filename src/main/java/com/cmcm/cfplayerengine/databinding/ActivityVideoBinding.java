package com.cmcm.cfplayerengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

/**
 * View binding of layout activity_video.
 */
public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityVideoBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_video, null, false));
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    return new ActivityVideoBinding((FrameLayout) rootView);
  }
}
