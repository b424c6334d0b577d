/*
 * Gives typed access to a pattern-lock panel: a PatternLockerView, a tips text and an
 * ignore-password text inside a LinearLayout root. It has only bind, which takes a view already
 * inflated elsewhere; the window-locker and text-locker details bindings call it on an included
 * view they found. bind looks up the three children by id in order and either builds the holder or
 * throws naming the first missing one.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;
import com.github.ihsg.patternlocker.PatternLockerView;

public final class PatternLockerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PatternLockerView patternLockerView;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final TextView ignorePwdText;

  private PatternLockerBinding(@NonNull LinearLayout rootView,
      @NonNull PatternLockerView patternLockerView, @NonNull TextView tipsText,
      @NonNull TextView ignorePwdText) {
    this.rootView = rootView;
    this.patternLockerView = patternLockerView;
    this.tipsText = tipsText;
    this.ignorePwdText = ignorePwdText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternLockerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named in the exception.
    int id;
    // findViewById searches the root and its descendants, so a matching id anywhere below the root
    // counts.
    missingId: {
      id = R.id.locker_locker_view;
      PatternLockerView patternLockerView = rootView.findViewById(id);
      if (patternLockerView == null) {
        break missingId;
      }

      id = R.id.locker_tips;
      TextView tipsText = rootView.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.tv_ignore_pwd;
      TextView ignorePwdText = rootView.findViewById(id);
      if (ignorePwdText == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds; a non-LinearLayout root throws
      // ClassCastException here.
      return new PatternLockerBinding((LinearLayout) rootView, patternLockerView, tipsText,
          ignorePwdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
