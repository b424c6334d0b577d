/*
 * Gives typed access to the thirteen views of the charge_sound_record_dialog layout, whose root is
 * a LinearLayout. Callers either inflate the layout through one of the inflate methods, which
 * always end in bind, or call bind on a view tree they already hold. bind looks each view up by id
 * in a fixed order and builds the holder only when every lookup succeeds. Otherwise the first id
 * that came back null is named in a NullPointerException. The holder keeps no state beyond the
 * final view references it receives once, in the private constructor.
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

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class ChargeSoundRecordDialogBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed twice: as a LinearLayout through
   * getRootView and as a plain View through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaImageView closeBtn;

  /**
   * Bound from the record_btn_root id, so field names do not mirror layout ids one to one; check
   * bind before renaming either side.
   */
  @NonNull
  public final FrameLayout btnRecord;

  @NonNull
  public final LinearLayout recordFinishHeaderLayout;

  @NonNull
  public final ImageView recordReady;

  @NonNull
  public final LinearLayout recordStateLayout;

  @NonNull
  public final TextView recordText;

  @NonNull
  public final LinearLayout recordedSoundLayout;

  @NonNull
  public final ImageView recordedSoundLogo;

  @NonNull
  public final LinearLayout recordedSoundPlayLayout;

  @NonNull
  public final LinearLayout recordingAnimLayout;

  /**
   * Bound from the recording_bg_anim_img id, not from an id that matches the field name.
   */
  @NonNull
  public final ImageView recordingAnimLevel1;

  @NonNull
  public final AlphaTextView soundReRecord;

  @NonNull
  public final AlphaTextView useRecordSound;

  private ChargeSoundRecordDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaImageView closeBtn, @NonNull FrameLayout btnRecord,
      @NonNull LinearLayout recordFinishHeaderLayout, @NonNull ImageView recordReady,
      @NonNull LinearLayout recordStateLayout, @NonNull TextView recordText,
      @NonNull LinearLayout recordedSoundLayout, @NonNull ImageView recordedSoundLogo,
      @NonNull LinearLayout recordedSoundPlayLayout, @NonNull LinearLayout recordingAnimLayout,
      @NonNull ImageView recordingAnimLevel1, @NonNull AlphaTextView soundReRecord,
      @NonNull AlphaTextView useRecordSound) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.btnRecord = btnRecord;
    this.recordFinishHeaderLayout = recordFinishHeaderLayout;
    this.recordReady = recordReady;
    this.recordStateLayout = recordStateLayout;
    this.recordText = recordText;
    this.recordedSoundLayout = recordedSoundLayout;
    this.recordedSoundLogo = recordedSoundLogo;
    this.recordedSoundPlayLayout = recordedSoundPlayLayout;
    this.recordingAnimLayout = recordingAnimLayout;
    this.recordingAnimLevel1 = recordingAnimLevel1;
    this.soundReRecord = soundReRecord;
    this.useRecordSound = useRecordSound;
  }

  @NonNull
  public LinearLayout getRootView() {
    // Same object that getRoot returns, but typed as LinearLayout so callers need no cast.
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ChargeSoundRecordDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeSoundRecordDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and the
    // returned view is the layout's own root rather than the parent, which is the view bind must
    // receive.
    View root = inflater.inflate(R.layout.charge_sound_record_dialog, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeSoundRecordDialogBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each break skips the return and lands on the throw with id still set to the lookup that
    // failed. For example, if close_btn is found but record_btn_root is not, id equals
    // R.id.record_btn_root when the block exits, and that name goes into the message.
    missingId: {
      id = R.id.close_btn;
      AlphaImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.record_btn_root;
      FrameLayout btnRecord = rootView.findViewById(id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.record_finish_state_root;
      LinearLayout recordFinishHeaderLayout = rootView.findViewById(id);
      if (recordFinishHeaderLayout == null) {
        break missingId;
      }

      id = R.id.record_ready_logo;
      ImageView recordReady = rootView.findViewById(id);
      if (recordReady == null) {
        break missingId;
      }

      id = R.id.record_root;
      LinearLayout recordStateLayout = rootView.findViewById(id);
      if (recordStateLayout == null) {
        break missingId;
      }

      id = R.id.record_state_text;
      TextView recordText = rootView.findViewById(id);
      if (recordText == null) {
        break missingId;
      }

      id = R.id.recorded_sound_btn_root;
      LinearLayout recordedSoundLayout = rootView.findViewById(id);
      if (recordedSoundLayout == null) {
        break missingId;
      }

      id = R.id.recorded_sound_logo;
      ImageView recordedSoundLogo = rootView.findViewById(id);
      if (recordedSoundLogo == null) {
        break missingId;
      }

      id = R.id.recorded_sound_play_anim_root;
      LinearLayout recordedSoundPlayLayout = rootView.findViewById(id);
      if (recordedSoundPlayLayout == null) {
        break missingId;
      }

      id = R.id.recording_anim_root;
      LinearLayout recordingAnimLayout = rootView.findViewById(id);
      if (recordingAnimLayout == null) {
        break missingId;
      }

      id = R.id.recording_bg_anim_img;
      ImageView recordingAnimLevel1 = rootView.findViewById(id);
      if (recordingAnimLevel1 == null) {
        break missingId;
      }

      id = R.id.sound_re_record;
      AlphaTextView soundReRecord = rootView.findViewById(id);
      if (soundReRecord == null) {
        break missingId;
      }

      id = R.id.use_record_sound;
      AlphaTextView useRecordSound = rootView.findViewById(id);
      if (useRecordSound == null) {
        break missingId;
      }

      return new ChargeSoundRecordDialogBinding((LinearLayout) rootView, closeBtn, btnRecord,
          recordFinishHeaderLayout, recordReady, recordStateLayout, recordText, recordedSoundLayout,
          recordedSoundLogo, recordedSoundPlayLayout, recordingAnimLayout, recordingAnimLevel1,
          soundReRecord, useRecordSound);
    }
    // Turns the numeric id into its full resource name so the message names the view rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
