/*
 * Exposes the item_home_person_flipper layout as typed fields: a ConstraintLayout root, a plain
 * View bottomLine and the pCardNumber, pName and pPhoto views. inflate creates the tree and hands
 * it to bind, which finds the four children by ID in turn. The first missing child ends the search
 * and raises a NullPointerException with its resource name, so a returned binding has every field
 * set.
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

public final class ItemHomePersonFlipperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView pCardNumber;

  @NonNull
  public final TextView pName;

  @NonNull
  public final ImageView pPhoto;

  private ItemHomePersonFlipperBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull TextView pCardNumber, @NonNull TextView pName,
      @NonNull ImageView pPhoto) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.pCardNumber = pCardNumber;
    this.pName = pName;
    this.pPhoto = pPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomePersonFlipperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomePersonFlipperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout parameters without attaching it; the explicit addView
    // below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_person_flipper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomePersonFlipperBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its ID for the error message.
    int id;
    missingId: {
      // bottom_line is checked first, so when it and any later view are both absent, the message
      // names bottom_line.
      id = R.id.bottom_line;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.pCardNumber;
      TextView pCardNumber = rootView.findViewById(id);
      if (pCardNumber == null) {
        break missingId;
      }

      id = R.id.pName;
      TextView pName = rootView.findViewById(id);
      if (pName == null) {
        break missingId;
      }

      id = R.id.pPhoto;
      ImageView pPhoto = rootView.findViewById(id);
      if (pPhoto == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemHomePersonFlipperBinding((ConstraintLayout) rootView, bottomLine, pCardNumber,
          pName, pPhoto);
    }
    // Converts the numeric id into its resource name so the error names the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
