/*
 * Gives typed access to every required view of the activity_aidraw_result layout, so callers skip
 * repeated lookups and casts. The inflate methods build the view tree from that layout and pass
 * its root to bind. bind finds each of the fifteen child views by ID in a fixed order, then either
 * builds the binding or throws naming the first ID it could not find. The fields are final and set
 * only by the private constructor. getRoot hands back the top RelativeLayout for the caller to
 * attach or show.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout;
import com.cf.balalaper.modules.ai.result.view.BlockAbleProgressBar;
import com.cmcm.cfwallpaper.R;

public final class AiDrawResultBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which must return the same view bind received
   * so ViewBinding callers get the whole tree.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up under the ID back_btn, so the field name and layout ID differ; renaming either means
   * updating the lookup in bind.
   */
  @NonNull
  public final AlphaImageView back;

  @NonNull
  public final LinearLayout batchBtn;

  @NonNull
  public final TextView batchBtnText;

  @NonNull
  public final LinearLayout completeContainer;

  @NonNull
  public final ImageView downloadBtn;

  @NonNull
  public final AlphaLinearLayout goHomeBtn;

  @NonNull
  public final FrameLayout noCompleteContainer;

  @NonNull
  public final LinearLayout openVipBtn;

  /**
   * Typed as the app's BlockAbleProgressBar; if the layout puts another view class at
   * progress_bar, the assignment in bind fails with ClassCastException rather than the
   * missing-view exception.
   */
  @NonNull
  public final BlockAbleProgressBar progressBar;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout waitContainer;

  @NonNull
  public final TextView waitTimeTv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling here.
   */
  private AiDrawResultBinding(@NonNull RelativeLayout rootView, @NonNull AlphaImageView back,
      @NonNull LinearLayout batchBtn, @NonNull TextView batchBtnText,
      @NonNull LinearLayout completeContainer, @NonNull ImageView downloadBtn,
      @NonNull AlphaLinearLayout goHomeBtn, @NonNull FrameLayout noCompleteContainer,
      @NonNull LinearLayout openVipBtn, @NonNull BlockAbleProgressBar progressBar,
      @NonNull RecyclerView recycleView, @NonNull ImageView shareBtn,
      @NonNull RelativeLayout titleBar, @NonNull TextView titleTv,
      @NonNull LinearLayout waitContainer, @NonNull TextView waitTimeTv) {
    this.rootView = rootView;
    this.back = back;
    this.batchBtn = batchBtn;
    this.batchBtnText = batchBtnText;
    this.completeContainer = completeContainer;
    this.downloadBtn = downloadBtn;
    this.goHomeBtn = goHomeBtn;
    this.noCompleteContainer = noCompleteContainer;
    this.openVipBtn = openVipBtn;
    this.progressBar = progressBar;
    this.recycleView = recycleView;
    this.shareBtn = shareBtn;
    this.titleBar = titleBar;
    this.titleTv = titleTv;
    this.waitContainer = waitContainer;
    this.waitTimeTv = waitTimeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiDrawResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and
    // left detached; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiDrawResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to LayoutInflater is always false, even when attachToParent is true,
    // because with true it would return the parent instead of the layout root, and bind needs the
    // root it casts to RelativeLayout. Passing parent still lets the root's layout params be
    // resolved against it.
    View root = inflater.inflate(R.layout.activity_aidraw_result, parent, false);
    // attachToParent true requires a non-null parent; with null, addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiDrawResultBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the failing ID and
    // skips the return, so reaching the code after the block always means a view was missing. For
    // example, if back_btn resolves but batch_btn does not, id equals R.id.batch_btn at the break,
    // and that name goes into the exception. findViewById searches the whole subtree, so a nested
    // view with the ID also counts.
    missingId: {
      id = R.id.back_btn;
      AlphaImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.batch_btn;
      LinearLayout batchBtn = rootView.findViewById(id);
      if (batchBtn == null) {
        break missingId;
      }

      id = R.id.batch_btn_text;
      TextView batchBtnText = rootView.findViewById(id);
      if (batchBtnText == null) {
        break missingId;
      }

      id = R.id.complete_container;
      LinearLayout completeContainer = rootView.findViewById(id);
      if (completeContainer == null) {
        break missingId;
      }

      id = R.id.download_btn;
      ImageView downloadBtn = rootView.findViewById(id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.go_home_btn;
      AlphaLinearLayout goHomeBtn = rootView.findViewById(id);
      if (goHomeBtn == null) {
        break missingId;
      }

      id = R.id.no_complete_container;
      FrameLayout noCompleteContainer = rootView.findViewById(id);
      if (noCompleteContainer == null) {
        break missingId;
      }

      id = R.id.open_vip_btn;
      LinearLayout openVipBtn = rootView.findViewById(id);
      if (openVipBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      BlockAbleProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.wait_container;
      LinearLayout waitContainer = rootView.findViewById(id);
      if (waitContainer == null) {
        break missingId;
      }

      id = R.id.wait_time_tv;
      TextView waitTimeTv = rootView.findViewById(id);
      if (waitTimeTv == null) {
        break missingId;
      }

      // The cast assumes the given root is a RelativeLayout; any other root type throws
      // ClassCastException, but only after all fifteen lookups have succeeded.
      return new AiDrawResultBinding((RelativeLayout) rootView, back, batchBtn, batchBtnText,
          completeContainer, downloadBtn, goHomeBtn, noCompleteContainer, openVipBtn, progressBar,
          recycleView, shareBtn, titleBar, titleTv, waitContainer, waitTimeTv);
    }
    // getResourceName turns the int ID into a package:type/entry name for the message; it throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
