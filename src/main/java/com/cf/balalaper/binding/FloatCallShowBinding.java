/*
 * Turns the float_call_show layout into typed references: answer and hang-up icons with their
 * LinearLayout rows, contact and location texts, and a wallpaper FrameLayout, all held beside a
 * FitSystemWindowFrameLayout root. inflate builds the tree and passes it to bind, which runs seven
 * lookups in order and calls the private constructor only when all of them succeed. The root type
 * is the one from this codebase's common.ui package, so getRoot returns that type, not a plain
 * FrameLayout.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.FitSystemWindowFrameLayout;
import com.cmcm.cfwallpaper.R;

public final class FloatCallShowBinding implements ViewBinding {
  @NonNull
  private final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final ImageView answerIcon;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final FrameLayout wallpaperLayout;

  @NonNull
  public final ImageView hangUpIcon;

  @NonNull
  public final LinearLayout answerLayout;

  @NonNull
  public final LinearLayout hangUpLayout;

  @NonNull
  public final TextView locationText;

  /**
   * All seven child views have been checked for null by bind before they reach this constructor.
   */
  private FloatCallShowBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull ImageView answerIcon, @NonNull TextView contactText,
      @NonNull FrameLayout wallpaperLayout, @NonNull ImageView hangUpIcon,
      @NonNull LinearLayout answerLayout, @NonNull LinearLayout hangUpLayout,
      @NonNull TextView locationText) {
    this.rootView = rootView;
    this.answerIcon = answerIcon;
    this.contactText = contactText;
    this.wallpaperLayout = wallpaperLayout;
    this.hangUpIcon = hangUpIcon;
    this.answerLayout = answerLayout;
    this.hangUpLayout = hangUpLayout;
    this.locationText = locationText;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    // The return type is the narrower root class, so callers get its members without a cast.
    return rootView;
  }

  @NonNull
  public static FloatCallShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatCallShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the view detached here; the branch below attaches it and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.float_call_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatCallShowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The icons are looked up before their rows: answer and hangUp, then ll_answer and ll_hang_up.
    // So if, say, both hangUp and ll_answer were missing, the message would name hangUp, since it
    // is checked first.
    missingId: {
      id = R.id.answer;
      ImageView answerIcon = rootView.findViewById(id);
      if (answerIcon == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contactText = rootView.findViewById(id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.fl_wallpaper;
      FrameLayout wallpaperLayout = rootView.findViewById(id);
      if (wallpaperLayout == null) {
        break missingId;
      }

      id = R.id.hangUp;
      ImageView hangUpIcon = rootView.findViewById(id);
      if (hangUpIcon == null) {
        break missingId;
      }

      id = R.id.ll_answer;
      LinearLayout answerLayout = rootView.findViewById(id);
      if (answerLayout == null) {
        break missingId;
      }

      id = R.id.ll_hang_up;
      LinearLayout hangUpLayout = rootView.findViewById(id);
      if (hangUpLayout == null) {
        break missingId;
      }

      id = R.id.location;
      TextView locationText = rootView.findViewById(id);
      if (locationText == null) {
        break missingId;
      }

      // The root element of this layout must be a FitSystemWindowFrameLayout, or this cast throws
      // before the binding is built.
      return new FloatCallShowBinding((FitSystemWindowFrameLayout) rootView, answerIcon,
          contactText, wallpaperLayout, hangUpIcon, answerLayout, hangUpLayout, locationText);
    }
    // This line is reached only after a break, so id names the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
