/*
 * Gives typed access to a locker window layout: a wallpaper frame, an included pattern lock panel
 * and date, time and week texts under a RelativeLayout root. inflate builds the layout and passes
 * its root to bind. bind resolves the five children by id in order, wraps the lock panel through
 * PatternLockerBinding.bind, and throws naming the first id it cannot find.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class WindowLockerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout wallpaperFrame;

  /**
   * Nested binding for the locker_view include, giving access to its pattern view and two texts.
   */
  @NonNull
  public final PatternLockerBinding lockerView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView weekText;

  private WindowLockerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout wallpaperFrame, @NonNull PatternLockerBinding lockerView,
      @NonNull TextView dateText, @NonNull TextView timeText, @NonNull TextView weekText) {
    this.rootView = rootView;
    this.wallpaperFrame = wallpaperFrame;
    this.lockerView = lockerView;
    this.dateText = dateText;
    this.timeText = timeText;
    this.weekText = weekText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowLockerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowLockerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return this layout's root, not the parent; a true flag requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_window_locker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowLockerViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fl_wallpaper;
      FrameLayout wallpaperFrame = rootView.findViewById(id);
      if (wallpaperFrame == null) {
        break missingId;
      }

      id = R.id.locker_view;
      View lockerView = rootView.findViewById(id);
      if (lockerView == null) {
        break missingId;
      }
      // Runs before the text lookups, so a panel missing one of its own children fails with
      // PatternLockerBinding's message, naming that child's id rather than one from this layout.
      PatternLockerBinding bindingLockerView = PatternLockerBinding.bind(lockerView);

      id = R.id.tv_date;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView weekText = rootView.findViewById(id);
      if (weekText == null) {
        break missingId;
      }

      return new WindowLockerViewBinding((RelativeLayout) rootView, wallpaperFrame,
          bindingLockerView, dateText, timeText, weekText);
    }
    // Example: with fl_wallpaper and locker_view found but tv_date absent, id holds R.id.tv_date
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
