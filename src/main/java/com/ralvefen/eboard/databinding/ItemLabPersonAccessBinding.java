/*
 * Wraps the item_lab_person_access layout: a ConstraintLayout root with pCardNumber, pName and
 * pTime as TextViews and pPhoto as an ImageView. inflate builds the tree and passes it to bind,
 * which resolves each child by ID. bind either returns a binding with all fields non-null or
 * throws, naming the first missing view.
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

public final class ItemLabPersonAccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView pCardNumber;

  @NonNull
  public final TextView pName;

  @NonNull
  public final ImageView pPhoto;

  @NonNull
  public final TextView pTime;

  private ItemLabPersonAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView pCardNumber, @NonNull TextView pName, @NonNull ImageView pPhoto,
      @NonNull TextView pTime) {
    this.rootView = rootView;
    this.pCardNumber = pCardNumber;
    this.pName = pName;
    this.pPhoto = pPhoto;
    this.pTime = pTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabPersonAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabPersonAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted here only for the root's layout parameters; the optional attach
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_lab_person_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabPersonAccessBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its ID for the error message.
    int id;
    // A null from any lookup breaks out past the return with id set to that lookup's ID. For
    // example, if pTime alone is missing, three lookups succeed and the message names pTime.
    missingId: {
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

      id = R.id.pTime;
      TextView pTime = rootView.findViewById(id);
      if (pTime == null) {
        break missingId;
      }

      // This cast requires the root to be a ConstraintLayout, otherwise it throws
      // ClassCastException.
      return new ItemLabPersonAccessBinding((ConstraintLayout) rootView, pCardNumber, pName, pPhoto,
          pTime);
    }
    // Turns the numeric id into a resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
