/*
 * Gives typed access to the item_check_item layout: a ConstraintLayout root holding the TextView
 * checkContent and the ImageView checkSelected. Inflating goes through bind, which looks up both
 * children by ID in order. It either builds the binding or throws with the name of the first
 * absent child, so no instance ever has a null field.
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

public final class ItemCheckItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView checkContent;

  @NonNull
  public final ImageView checkSelected;

  private ItemCheckItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView checkContent, @NonNull ImageView checkSelected) {
    this.rootView = rootView;
    this.checkContent = checkContent;
    this.checkSelected = checkSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here false means the parent only shapes the root's layout parameters; the explicit addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_check_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckItemBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its ID for the error message.
    int id;
    missingId: {
      // If check_content is missing, the search stops here and check_selected is never looked up,
      // so the error names only the first gap.
      id = R.id.check_content;
      TextView checkContent = rootView.findViewById(id);
      if (checkContent == null) {
        break missingId;
      }

      id = R.id.check_selected;
      ImageView checkSelected = rootView.findViewById(id);
      if (checkSelected == null) {
        break missingId;
      }

      return new ItemCheckItemBinding((ConstraintLayout) rootView, checkContent, checkSelected);
    }
    // Reached only through a break; id then holds the ID of the view for which findViewById
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
