/*
 * Wraps the activity_ai_home layout by inflating it or accepting an existing root, looking up
 * seven child views by id and keeping them as final fields beside the root. Both inflate overloads
 * end in bind, so bind is the single place where lookups happen, and every path shares its failure
 * behaviour. The constructor is private and the fields are final, so every instance comes from
 * bind and cannot change after it is built.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cmcm.cfwallpaper.R;

public final class ActivityAiHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AlphaImageView backBtn;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final LinearLayout tutorialLayout;

  @NonNull
  public final FrameLayout lvCover;

  @NonNull
  public final RecyclerView workStyleList;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView titleText;

  private ActivityAiHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull AlphaImageView backBtn, @NonNull LinearLayout progressLayout,
      @NonNull LinearLayout tutorialLayout, @NonNull FrameLayout lvCover,
      @NonNull RecyclerView workStyleList, @NonNull RelativeLayout titleBar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.progressLayout = progressLayout;
    this.tutorialLayout = tutorialLayout;
    this.lvCover = lvCover;
    this.workStyleList = workStyleList;
    this.titleBar = titleBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root is inflated without layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while the false flag
    // stops it from attaching. Attaching happens below only on request, so attachToParent true
    // with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_ai_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so when a view is absent the break leaves id naming
    // the first missing one. For example, if iv_back is found but ll_progress is absent, id equals
    // R.id.ll_progress and the five later lookups are skipped.
    missingId: {
      id = R.id.iv_back;
      AlphaImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.ll_tutorial;
      LinearLayout tutorialLayout = rootView.findViewById(id);
      if (tutorialLayout == null) {
        break missingId;
      }

      id = R.id.lv_cover;
      FrameLayout lvCover = rootView.findViewById(id);
      if (lvCover == null) {
        break missingId;
      }

      id = R.id.rv_work_style;
      RecyclerView workStyleList = rootView.findViewById(id);
      if (workStyleList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAiHomeBinding((RelativeLayout) rootView, backBtn, progressLayout,
          tutorialLayout, lvCover, workStyleList, titleBar, titleText);
    }
    // Reached only through a break; the resource name turns the numeric id into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
