/*
 * Binds a FrameLayout container holding four card subviews and wraps each one in its own card
 * binding, so callers reach every card's widgets through one object. inflate builds the container
 * from its layout and hands the result to bind. bind finds each card root by ID and binds it at
 * once, so a view missing inside a card throws from that card's bind before any later card is
 * searched.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class IslandContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CalendarCardBinding calendar;

  @NonNull
  public final ChargeCardBinding charge;

  /**
   * This is the same FrameLayout object as the root, because bind passes the cast root for both
   * arguments.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final MessageCardBinding message;

  @NonNull
  public final MusicCardBinding music;

  private IslandContainerBinding(@NonNull FrameLayout rootView,
      @NonNull CalendarCardBinding calendar, @NonNull ChargeCardBinding charge,
      @NonNull FrameLayout contentFrame, @NonNull MessageCardBinding message,
      @NonNull MusicCardBinding music) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.charge = charge;
    this.contentFrame = contentFrame;
    this.message = message;
    this.music = music;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IslandContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IslandContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets the parent supply layout params without attaching. The view is then
    // added below only when attachToParent is true.
    View root = inflater.inflate(R.layout.island_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IslandContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.calendar;
      View calendar = rootView.findViewById(id);
      if (calendar == null) {
        break missingId;
      }
      // The card binding searches only inside this child. IDs that several cards share, such as
      // tv_title, therefore resolve to each card's own view and not to the first match in the
      // container.
      CalendarCardBinding binding_calendar = CalendarCardBinding.bind(calendar);

      id = R.id.charge;
      View charge = rootView.findViewById(id);
      if (charge == null) {
        break missingId;
      }
      ChargeCardBinding binding_charge = ChargeCardBinding.bind(charge);

      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.message;
      View message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }
      MessageCardBinding binding_message = MessageCardBinding.bind(message);

      id = R.id.music;
      View music = rootView.findViewById(id);
      if (music == null) {
        break missingId;
      }
      MusicCardBinding binding_music = MusicCardBinding.bind(music);

      return new IslandContainerBinding(contentFrame, binding_calendar, binding_charge,
          contentFrame, binding_message, binding_music);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
