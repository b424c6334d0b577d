/*
 * Binds the lock_secret_layout tree, a LinearLayout root holding nine required views: an
 * AlphaTextView, an EditText, an ImageView, a LinearLayout, a TitleBar, a plain View, a Spinner
 * and two TextViews. Only the three-argument inflate is offered here, so callers always state a
 * parent and whether to attach. It delegates to bind, which checks each id in declaration order
 * and stops at the first one that is missing.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.TitleBar;
import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class LockSecretLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaTextView btnConfirm;

  @NonNull
  public final EditText etAnswer;

  @NonNull
  public final ImageView ivArrows;

  @NonNull
  public final LinearLayout llQuestItem;

  @NonNull
  public final TitleBar lockerTitle;

  /**
   * Declared as a plain View, so bind accepts any view type under locker_top_view. Callers that
   * need a subclass must cast it themselves.
   */
  @NonNull
  public final View lockerTopView;

  @NonNull
  public final Spinner spQuestion;

  @NonNull
  public final TextView tvAnswerTip;

  @NonNull
  public final TextView tvQuest;

  private LockSecretLayoutBinding(@NonNull LinearLayout rootView, @NonNull AlphaTextView btnConfirm,
      @NonNull EditText etAnswer, @NonNull ImageView ivArrows, @NonNull LinearLayout llQuestItem,
      @NonNull TitleBar lockerTitle, @NonNull View lockerTopView, @NonNull Spinner spQuestion,
      @NonNull TextView tvAnswerTip, @NonNull TextView tvQuest) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etAnswer = etAnswer;
    this.ivArrows = ivArrows;
    this.llQuestItem = llQuestItem;
    this.lockerTitle = lockerTitle;
    this.lockerTopView = lockerTopView;
    this.spQuestion = spQuestion;
    this.tvAnswerTip = tvAnswerTip;
    this.tvQuest = tvQuest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockSecretLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater still uses parent for the root's LayoutParams. A null
    // parent is acceptable only while attachToParent is false, since addView below would otherwise
    // be called on null.
    View root = inflater.inflate(R.layout.lock_secret_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockSecretLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its findViewById call, so a break leaves id pointing at the missing
    // view. The nine checks run from btn_confirm down to tv_quest and stop at the first null.
    missingId: {
      id = R.id.btn_confirm;
      AlphaTextView btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_answer;
      EditText etAnswer = rootView.findViewById(id);
      if (etAnswer == null) {
        break missingId;
      }

      id = R.id.iv_arrows;
      ImageView ivArrows = rootView.findViewById(id);
      if (ivArrows == null) {
        break missingId;
      }

      id = R.id.ll_quest_item;
      LinearLayout llQuestItem = rootView.findViewById(id);
      if (llQuestItem == null) {
        break missingId;
      }

      id = R.id.locker_title;
      // findViewById is generic, so a view with this id that is not a TitleBar would fail with
      // ClassCastException at this assignment rather than take the missing-view path.
      TitleBar lockerTitle = rootView.findViewById(id);
      if (lockerTitle == null) {
        break missingId;
      }

      id = R.id.locker_top_view;
      View lockerTopView = rootView.findViewById(id);
      if (lockerTopView == null) {
        break missingId;
      }

      id = R.id.sp_question;
      Spinner spQuestion = rootView.findViewById(id);
      if (spQuestion == null) {
        break missingId;
      }

      id = R.id.tv_answer_tip;
      TextView tvAnswerTip = rootView.findViewById(id);
      if (tvAnswerTip == null) {
        break missingId;
      }

      id = R.id.tv_quest;
      TextView tvQuest = rootView.findViewById(id);
      if (tvQuest == null) {
        break missingId;
      }

      return new LockSecretLayoutBinding((LinearLayout) rootView, btnConfirm, etAnswer, ivArrows,
          llQuestItem, lockerTitle, lockerTopView, spQuestion, tvAnswerTip, tvQuest);
    }
    // getResourceName yields the package-qualified name of the failing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
