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

/**
 * A view binding class for the layout R.layout.item_monitor.
 * <p>
 * This is used to access the views in the layout, directly and safely.
 */
public final class ItemMonitorBinding implements ViewBinding {
  /** The root view of the layout. */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view binding field referencing the view with the id R.id.address.
   */
  @NonNull
  public final TextView address;

  /**
   * A view binding field referencing the view with the id R.id.fullScreen.
   */
  @NonNull
  public final ImageView fullScreen;

  /**
   * A view binding field referencing the view with the id R.id.monitor.
   */
  @NonNull
  public final NodePlayerView monitor;

  /**
   * A view binding field referencing the view with the id R.id.time.
   */
  @NonNull
  public final TextView time;

  /**
   * Only bind creates instances, and only once all four views exist, so the public fields are
   * never null.
   */
  private ItemMonitorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull ImageView fullScreen, @NonNull NodePlayerView monitor, @NonNull TextView time) {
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

  /**
   * Inflates ItemMonitorBinding from the given LayoutInflater. The provided parent is used
   * to resolve layout params.
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent to resolve the layout params, if it is not null.
   * @param attachToParent true to addView the result to parent, otherwise false.
   */
  @NonNull
  public static ItemMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than the parent. The parent still
    // resolves the layout params.
    View root = inflater.inflate(R.layout.item_monitor, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates ItemMonitorBinding from the given LayoutInflater.
   * Equivalent to calling {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   *     with {@code attachToParent=false}.
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static ItemMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds the provided views to an instance of this class.
   * @param rootView The view with the same layout as this binding, containing all required views.
   * @return An instance of ItemMonitorBinding bound to the provided views.
   * @throws NullPointerException if a required view is missing a binding.
   * </p>
   * Consider using {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  public static ItemMonitorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break reports exactly the first view not found, in
    // the order address, fullScreen, monitor, time.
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
      // If a view with this id exists but is not a NodePlayerView, the assignment throws
      // ClassCastException rather than breaking out.
      NodePlayerView monitor = rootView.findViewById(id);
      if (monitor == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemMonitorBinding((ConstraintLayout) rootView, address, fullScreen, monitor,
          time);
    }
    // Reached only by a break. The message carries the resource name, not the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
