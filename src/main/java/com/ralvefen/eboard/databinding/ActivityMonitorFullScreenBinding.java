/*
 * Binds the activity_monitor_full_screen layout. inflate builds the view tree and passes its root
 * to bind, which looks up four views by id and stores them with the root in a new instance;
 * getRoot returns that root.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.nodemedia.NodePlayerView;

import com.ralvefen.eboard.R;

public final class ActivityMonitorFullScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final ImageView fullScreen;

  /**
   * R.id.monitor names an ImageView in activity_main but a NodePlayerView here. Ids are shared
   * across layouts, and each binding casts to the type its own layout uses.
   */
  @NonNull
  public final NodePlayerView monitor;

  @NonNull
  public final TextView time;

  private ActivityMonitorFullScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView address, @NonNull ImageView fullScreen, @NonNull NodePlayerView monitor,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.address = address;
    this.fullScreen = fullScreen;
    this.monitor = monitor;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonitorFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonitorFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for LayoutParams, and attaching is left to the check below. This
    // way bind always receives the new root, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_monitor_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonitorFullScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported in the exception.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.fullScreen;
      ImageView fullScreen = rootView.findViewById(id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.monitor;
      NodePlayerView monitor = rootView.findViewById(id);
      if (monitor == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // Built only after all four lookups succeed. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new ActivityMonitorFullScreenBinding((ConstraintLayout) rootView, address, fullScreen,
          monitor, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
