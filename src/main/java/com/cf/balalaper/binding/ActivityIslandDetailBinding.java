/*
 * Holds typed references to every view that bind() finds in the activity_island_detail layout, so
 * callers reach image toggles, seek bars, recycler lists, the title bar and text labels through
 * public final fields instead of repeated findViewById calls. Either inflate overload inflates the
 * layout and hands its root to bind(). bind() looks up each of the twenty-five IDs in a fixed
 * order and constructs the binding only when all of them are present. The first missing ID stops
 * the lookup and becomes a NullPointerException naming that resource, so a returned binding never
 * holds a null field.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.FitSystemWindowFrameLayout;
import com.cf.balalaper.common.ui.TitleBar;
import com.cmcm.cfwallpaper.R;

public final class ActivityIslandDetailBinding implements ViewBinding {
  /**
   * The inflated layout's root, kept with its concrete type; bind() casts the passed view to this
   * type only after every child lookup has succeeded.
   */
  private final FitSystemWindowFrameLayout rootView;

  public final ImageView cbIslandCharge;

  public final ImageView cbIslandMusic;

  public final ImageView cbIslandNotify;

  public final ImageView cbSwitchAll;

  public final FrameLayout flMarqueeList;

  public final FrameLayout flMarqueeMore;

  public final FrameLayout flPetList;

  public final FrameLayout flViewMore;

  public final ImageView ivFix;

  public final ImageView ivFunction;

  public final ImageView ivMarqueeMore;

  public final ImageView ivViewMore;

  public final RelativeLayout llFix;

  public final LinearLayout llFuncList;

  public final RelativeLayout llFunction;

  public final RelativeLayout llSwitchAll;

  public final SeekBar pbLeft;

  public final SeekBar pbSize;

  public final SeekBar pbTop;

  public final FrameLayout preview;

  public final RecyclerView rvMarquee;

  public final RecyclerView rvPet;

  public final TitleBar titleBar;

  public final TextView tvFix;

  public final TextView tvManageNotify;

  /**
   * Private so instances come only from bind(), which has already null-checked each argument; the
   * constructor itself copies references without checking.
   */
  private ActivityIslandDetailBinding(FitSystemWindowFrameLayout rootView,
      ImageView cbIslandCharge, ImageView cbIslandMusic,
      ImageView cbIslandNotify, ImageView cbSwitchAll,
      FrameLayout flMarqueeList, FrameLayout flMarqueeMore,
      FrameLayout flPetList, FrameLayout flViewMore, ImageView ivFix,
      ImageView ivFunction, ImageView ivMarqueeMore,
      ImageView ivViewMore, RelativeLayout llFix,
      LinearLayout llFuncList, RelativeLayout llFunction,
      RelativeLayout llSwitchAll, SeekBar pbLeft, SeekBar pbSize,
      SeekBar pbTop, FrameLayout preview, RecyclerView rvMarquee,
      RecyclerView rvPet, TitleBar titleBar, TextView tvFix,
      TextView tvManageNotify) {
    this.rootView = rootView;
    this.cbIslandCharge = cbIslandCharge;
    this.cbIslandMusic = cbIslandMusic;
    this.cbIslandNotify = cbIslandNotify;
    this.cbSwitchAll = cbSwitchAll;
    this.flMarqueeList = flMarqueeList;
    this.flMarqueeMore = flMarqueeMore;
    this.flPetList = flPetList;
    this.flViewMore = flViewMore;
    this.ivFix = ivFix;
    this.ivFunction = ivFunction;
    this.ivMarqueeMore = ivMarqueeMore;
    this.ivViewMore = ivViewMore;
    this.llFix = llFix;
    this.llFuncList = llFuncList;
    this.llFunction = llFunction;
    this.llSwitchAll = llSwitchAll;
    this.pbLeft = pbLeft;
    this.pbSize = pbSize;
    this.pbTop = pbTop;
    this.preview = preview;
    this.rvMarquee = rvMarquee;
    this.rvPet = rvPet;
    this.titleBar = titleBar;
    this.tvFix = tvFix;
    this.tvManageNotify = tvManageNotify;
  }

  /**
   * Returns the root with its concrete FitSystemWindowFrameLayout type, while getRoot() below
   * returns the same object widened to View for the ViewBinding interface.
   */
  public FitSystemWindowFrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static ActivityIslandDetailBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  public static ActivityIslandDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets LayoutInflater build the root's layout
    // params from the parent's type without adding the view yet.
    View root = inflater.inflate(R.layout.activity_island_detail, parent, false);
    // Attachment is done by hand after inflation; with attachToParent true and a null parent, this
    // addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityIslandDetailBinding bind(View rootView) {
    // Holds the most recently requested ID, so after a break out of the labeled block it names the
    // exact view that was not found.
    int id;
    // Labeled block used as a single failure exit: every null check breaks out of it, skipping the
    // constructor and falling through to the exception below. Lookups run in declaration order, so
    // if cb_island_charge and pb_top are both missing, only cb_island_charge is reported.
    missingId: {
      id = R.id.cb_island_charge;
      // findViewById searches rootView and its descendants; if the view with this ID has another
      // type, the cast throws ClassCastException before the null check is reached.
      ImageView cbIslandCharge = (ImageView) rootView.findViewById(id);
      if (cbIslandCharge == null) {
        break missingId;
      }

      id = R.id.cb_island_music;
      ImageView cbIslandMusic = (ImageView) rootView.findViewById(id);
      if (cbIslandMusic == null) {
        break missingId;
      }

      id = R.id.cb_island_notify;
      ImageView cbIslandNotify = (ImageView) rootView.findViewById(id);
      if (cbIslandNotify == null) {
        break missingId;
      }

      id = R.id.cb_switch_all;
      ImageView cbSwitchAll = (ImageView) rootView.findViewById(id);
      if (cbSwitchAll == null) {
        break missingId;
      }

      id = R.id.fl_marquee_list;
      FrameLayout flMarqueeList = (FrameLayout) rootView.findViewById(id);
      if (flMarqueeList == null) {
        break missingId;
      }

      id = R.id.fl_marquee_more;
      FrameLayout flMarqueeMore = (FrameLayout) rootView.findViewById(id);
      if (flMarqueeMore == null) {
        break missingId;
      }

      id = R.id.fl_pet_list;
      FrameLayout flPetList = (FrameLayout) rootView.findViewById(id);
      if (flPetList == null) {
        break missingId;
      }

      id = R.id.fl_view_more;
      FrameLayout flViewMore = (FrameLayout) rootView.findViewById(id);
      if (flViewMore == null) {
        break missingId;
      }

      id = R.id.iv_fix;
      ImageView ivFix = (ImageView) rootView.findViewById(id);
      if (ivFix == null) {
        break missingId;
      }

      id = R.id.iv_function;
      ImageView ivFunction = (ImageView) rootView.findViewById(id);
      if (ivFunction == null) {
        break missingId;
      }

      id = R.id.iv_marquee_more;
      ImageView ivMarqueeMore = (ImageView) rootView.findViewById(id);
      if (ivMarqueeMore == null) {
        break missingId;
      }

      id = R.id.iv_view_more;
      ImageView ivViewMore = (ImageView) rootView.findViewById(id);
      if (ivViewMore == null) {
        break missingId;
      }

      id = R.id.ll_fix;
      RelativeLayout llFix = (RelativeLayout) rootView.findViewById(id);
      if (llFix == null) {
        break missingId;
      }

      id = R.id.ll_func_list;
      LinearLayout llFuncList = (LinearLayout) rootView.findViewById(id);
      if (llFuncList == null) {
        break missingId;
      }

      id = R.id.ll_function;
      RelativeLayout llFunction = (RelativeLayout) rootView.findViewById(id);
      if (llFunction == null) {
        break missingId;
      }

      id = R.id.ll_switch_all;
      RelativeLayout llSwitchAll = (RelativeLayout) rootView.findViewById(id);
      if (llSwitchAll == null) {
        break missingId;
      }

      id = R.id.pb_left;
      SeekBar pbLeft = (SeekBar) rootView.findViewById(id);
      if (pbLeft == null) {
        break missingId;
      }

      id = R.id.pb_size;
      SeekBar pbSize = (SeekBar) rootView.findViewById(id);
      if (pbSize == null) {
        break missingId;
      }

      id = R.id.pb_top;
      SeekBar pbTop = (SeekBar) rootView.findViewById(id);
      if (pbTop == null) {
        break missingId;
      }

      id = R.id.preview;
      FrameLayout preview = (FrameLayout) rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.rv_marquee;
      RecyclerView rvMarquee = (RecyclerView) rootView.findViewById(id);
      if (rvMarquee == null) {
        break missingId;
      }

      id = R.id.rv_pet;
      RecyclerView rvPet = (RecyclerView) rootView.findViewById(id);
      if (rvPet == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = (TitleBar) rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_fix;
      TextView tvFix = (TextView) rootView.findViewById(id);
      if (tvFix == null) {
        break missingId;
      }

      id = R.id.tv_manage_notify;
      TextView tvManageNotify = (TextView) rootView.findViewById(id);
      if (tvManageNotify == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null views; the root cast here
      // throws ClassCastException if the layout root is not a FitSystemWindowFrameLayout.
      return new ActivityIslandDetailBinding((FitSystemWindowFrameLayout) rootView, cbIslandCharge,
          cbIslandMusic, cbIslandNotify, cbSwitchAll, flMarqueeList, flMarqueeMore, flPetList,
          flViewMore, ivFix, ivFunction, ivMarqueeMore, ivViewMore, llFix, llFuncList, llFunction,
          llSwitchAll, pbLeft, pbSize, pbTop, preview, rvMarquee, rvPet, titleBar, tvFix,
          tvManageNotify);
    }
    // Converts the numeric ID left in id into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers see a missing view the same way as a null
    // dereference; bind() never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
