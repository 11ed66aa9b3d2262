/*
 * Binds the widget_item_board layout, a ConstraintLayout root with an icon image plus name and
 * value text views. It looks up the same three ids as the home sensor binding, but in a different
 * layout file. inflate builds the tree and passes it to bind, which returns all three views or
 * throws naming the first missing id.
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

public final class WidgetItemBoardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView sensorIcon;

  @NonNull
  public final TextView sensorName;

  @NonNull
  public final TextView sensorValue;

  private WidgetItemBoardBinding(@NonNull ConstraintLayout rootView,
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
  public static WidgetItemBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetItemBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params without attaching it; attaching is done by
    // addView below, so a true flag needs a non-null parent.
    @NonNull View root = inflater.inflate(R.layout.widget_item_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemBoardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is sensorIcon, sensorName, sensorValue. Because id is assigned before each lookup,
    // a break leaves it naming the view just found missing, and only that one is reported.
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
      return new WidgetItemBoardBinding((ConstraintLayout) rootView, sensorIcon, sensorName,
          sensorValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
