/*
 * Binds widget_lot_controller, a ConstraintLayout root holding three image views, two text views
 * and a ConstraintLayout Group. Both inflate overloads end in bind, which looks up the six ids in
 * a fixed order. It returns a binding holding every child, or throws a NullPointerException
 * carrying the resource name of the first id not found.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class WidgetLotControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView lotIcon;

  /**
   * A Group draws nothing itself; setting its visibility applies to the views it references. Its
   * id is lotMode_group, spelled with an underscore unlike the field.
   */
  @NonNull
  public final Group lotModeGroup;

  @NonNull
  public final ImageView lotModeImage;

  @NonNull
  public final TextView lotModeText;

  @NonNull
  public final TextView lotName;

  @NonNull
  public final ImageView lotSwitch;

  private WidgetLotControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView lotIcon, @NonNull Group lotModeGroup, @NonNull ImageView lotModeImage,
      @NonNull TextView lotModeText, @NonNull TextView lotName, @NonNull ImageView lotSwitch) {
    this.rootView = rootView;
    this.lotIcon = lotIcon;
    this.lotModeGroup = lotModeGroup;
    this.lotModeImage = lotModeImage;
    this.lotModeText = lotModeText;
    this.lotName = lotName;
    this.lotSwitch = lotSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLotControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLotControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attachment is done by the addView below, so
    // attachToParent true needs a non-null parent.
    @NonNull View root = inflater.inflate(R.layout.widget_lot_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLotControllerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run lotIcon, lotMode_group, lotModeImage, lotModeText, lotName, lotSwitch. If, say,
    // lotModeText is absent, the first three succeed, id holds lotModeText at the break, and the
    // message names it; later views are never searched.
    missingId: {
      id = R.id.lotIcon;
      ImageView lotIcon = rootView.findViewById(id);
      if (lotIcon == null) {
        break missingId;
      }

      id = R.id.lotMode_group;
      Group lotModeGroup = rootView.findViewById(id);
      if (lotModeGroup == null) {
        break missingId;
      }

      id = R.id.lotModeImage;
      ImageView lotModeImage = rootView.findViewById(id);
      if (lotModeImage == null) {
        break missingId;
      }

      id = R.id.lotModeText;
      TextView lotModeText = rootView.findViewById(id);
      if (lotModeText == null) {
        break missingId;
      }

      id = R.id.lotName;
      TextView lotName = rootView.findViewById(id);
      if (lotName == null) {
        break missingId;
      }

      id = R.id.lotSwitch;
      ImageView lotSwitch = rootView.findViewById(id);
      if (lotSwitch == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WidgetLotControllerBinding((ConstraintLayout) rootView, lotIcon, lotModeGroup,
          lotModeImage, lotModeText, lotName, lotSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
