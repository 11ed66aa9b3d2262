/*
 * Binds R.layout.activity_settings_scan: one root LinearLayout plus six required children,
 * obtained either by inflating through an inflate overload or by passing an existing tree to bind.
 * bind checks each child once and either returns a fully populated, immutable object or throws
 * naming the first missing id.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class ActivitySettingsScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final TextView baudRate;

  @NonNull
  public final TextView baudRateLabel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView path;

  @NonNull
  public final TextView pathLabel;

  private ActivitySettingsScanBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout back,
      @NonNull TextView baudRate, @NonNull TextView baudRateLabel, @NonNull TextView confirm,
      @NonNull TextView path, @NonNull TextView pathLabel) {
    this.rootView = rootView;
    this.back = back;
    this.baudRate = baudRate;
    this.baudRateLabel = baudRateLabel;
    this.confirm = confirm;
    this.path = path;
    this.pathLabel = pathLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own top view; attaching, when asked, happens
    // next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsScanBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the throw below can name whichever view was missing first.
    int id;
    missingId: {
      // Order is alphabetical by field name, so a layout lacking both path and baudRate reports
      // baudRate.
      id = R.id.back;
      LinearLayout back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.baudRate;
      TextView baudRate = rootView.findViewById(id);
      if (baudRate == null) {
        break missingId;
      }

      id = R.id.baudRateLabel;
      TextView baudRateLabel = rootView.findViewById(id);
      if (baudRateLabel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = rootView.findViewById(id);
      if (path == null) {
        break missingId;
      }

      id = R.id.pathLabel;
      TextView pathLabel = rootView.findViewById(id);
      if (pathLabel == null) {
        break missingId;
      }

      // Runs only after all six views were found; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new ActivitySettingsScanBinding((LinearLayout) rootView, back, baudRate, baudRateLabel,
          confirm, path, pathLabel);
    }
    // Converts the numeric id to its resource name so the message names the layout id rather than
    // an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
