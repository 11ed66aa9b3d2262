/*
 * Binds the widget_home_sensor layout, a ConstraintLayout root with an icon image and two text
 * views for a name and a value. Callers either inflate a new tree, optionally adding it to a
 * parent, or hand an existing root to bind. Both routes return the same three child fields or
 * throw when one of the ids is absent.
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

import com.ralvefen.eboard.R;

public final class WidgetHomeSensorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView sensorIcon;

  @NonNull
  public final TextView sensorName;

  @NonNull
  public final TextView sensorValue;

  private WidgetHomeSensorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView sensorIcon, @NonNull TextView sensorName,
      @NonNull TextView sensorValue) {
    this.rootView = rootView;
    this.sensorIcon = sensorIcon;
    this.sensorName = sensorName;
    this.sensorValue = sensorValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHomeSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHomeSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is done by the addView below, which
    // needs a non-null parent when attachToParent is true.
    @NonNull View root = inflater.inflate(R.layout.widget_home_sensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHomeSensorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run icon, name, value, and the first null leaves the block with id still set to that
    // view's id. A layout lacking both sensorName and sensorValue therefore reports only
    // sensorName.
    missingId: {
      id = R.id.sensorIcon;
      ImageView sensorIcon = rootView.findViewById(id);
      if (sensorIcon == null) {
        break missingId;
      }

      id = R.id.sensorName;
      TextView sensorName = rootView.findViewById(id);
      if (sensorName == null) {
        break missingId;
      }

      id = R.id.sensorValue;
      TextView sensorValue = rootView.findViewById(id);
      if (sensorValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WidgetHomeSensorBinding((ConstraintLayout) rootView, sensorIcon, sensorName,
          sensorValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
