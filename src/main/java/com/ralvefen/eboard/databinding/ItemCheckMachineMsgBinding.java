/*
 * Binds the item_check_machine_msg layout to typed fields: a ConstraintLayout root, a LinearLayout
 * content, four TextViews and a plain View reformHeaderBottomLine. inflate builds the tree and
 * passes it to bind. bind resolves the six children by ID in a fixed order and stops at the first
 * one not found, throwing with that ID's resource name. Callers therefore get either a binding
 * whose fields are all non-null or an exception, never a partial result.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class ItemCheckMachineMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView optionCode;

  /**
   * Typed only as View, so callers can change visibility or layout but need a cast for anything
   * type-specific.
   */
  @NonNull
  public final View reformHeaderBottomLine;

  @NonNull
  public final TextView yhMs;

  @NonNull
  public final TextView zgjzTime;

  private ItemCheckMachineMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout content, @NonNull TextView number, @NonNull TextView optionCode,
      @NonNull View reformHeaderBottomLine, @NonNull TextView yhMs, @NonNull TextView zgjzTime) {
    this.rootView = rootView;
    this.content = content;
    this.number = number;
    this.optionCode = optionCode;
    this.reformHeaderBottomLine = reformHeaderBottomLine;
    this.yhMs = yhMs;
    this.zgjzTime = zgjzTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckMachineMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckMachineMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; attachment happens below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_check_machine_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckMachineMsgBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its ID for the error message.
    int id;
    // The order matters only for the message: with both optionCode and yhMs missing, id is
    // R.id.optionCode when the break runs, so optionCode is reported.
    missingId: {
      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.optionCode;
      TextView optionCode = rootView.findViewById(id);
      if (optionCode == null) {
        break missingId;
      }

      id = R.id.reformHeaderBottomLine;
      View reformHeaderBottomLine = rootView.findViewById(id);
      if (reformHeaderBottomLine == null) {
        break missingId;
      }

      id = R.id.yhMs;
      TextView yhMs = rootView.findViewById(id);
      if (yhMs == null) {
        break missingId;
      }

      id = R.id.zgjzTime;
      TextView zgjzTime = rootView.findViewById(id);
      if (zgjzTime == null) {
        break missingId;
      }

      // This cast requires a ConstraintLayout root, otherwise it throws ClassCastException.
      return new ItemCheckMachineMsgBinding((ConstraintLayout) rootView, content, number,
          optionCode, reformHeaderBottomLine, yhMs, zgjzTime);
    }
    // Converts the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
