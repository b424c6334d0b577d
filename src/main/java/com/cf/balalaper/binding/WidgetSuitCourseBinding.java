/*
 * Binds the activity_widget_suit_course layout, a FrameLayout holding a video surface, play and
 * back controls, a seek bar in its own container, a loading indicator and current and total time
 * texts. The inflate overloads create the view tree and pass it to bind. bind resolves the eight
 * ids in a fixed order and throws a NullPointerException naming the first missing id. Every field
 * is final and set once, so a returned binding always holds all eight views.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class WidgetSuitCourseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final FrameLayout seekBarContainer;

  /**
   * A plain TextureView, unlike PlayTextureView in AiDrawWelcomeGuideBinding; the lookup fails
   * with ClassCastException if the layout uses another type here.
   */
  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView totalTimeText;

  /**
   * Invoked only by bind after all eight lookups have returned non-null views.
   */
  private WidgetSuitCourseBinding(@NonNull FrameLayout rootLayout,
      @NonNull TextView currentTimeText, @NonNull ImageView backButton,
      @NonNull ProgressBar loadingBar, @NonNull ImageView playButton, @NonNull SeekBar seekBar,
      @NonNull FrameLayout seekBarContainer, @NonNull TextureView textureView,
      @NonNull TextView totalTimeText) {
    this.rootLayout = rootLayout;
    this.currentTimeText = currentTimeText;
    this.backButton = backButton;
    this.loadingBar = loadingBar;
    this.playButton = playButton;
    this.seekBar = seekBar;
    this.seekBarContainer = seekBarContainer;
    this.textureView = textureView;
    this.totalTimeText = totalTimeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static WidgetSuitCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSuitCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the inflater never attaches, and addView below
    // does so only when asked, throwing NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_widget_suit_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSuitCourseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Ids are checked in order, from cur_time_tv to total_time_tv; if, say, loading and seek_bar
    // are both absent, the block breaks with id set to loading and seek_bar is never looked up.
    missingId: {
      id = R.id.cur_time_tv;
      TextView currentTimeText = rootView.findViewById(id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.play_btn;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      // The seek bar and its container are separate lookups, so either can be the one reported
      // missing.
      id = R.id.seek_bar_container;
      FrameLayout seekBarContainer = rootView.findViewById(id);
      if (seekBarContainer == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.total_time_tv;
      TextView totalTimeText = rootView.findViewById(id);
      if (totalTimeText == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new WidgetSuitCourseBinding((FrameLayout) rootView, currentTimeText, backButton,
          loadingBar, playButton, seekBar, seekBarContainer, textureView, totalTimeText);
    }
    // Only reached through a break; getResourceName turns the failing id into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
