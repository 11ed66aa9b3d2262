/*
 * Holds typed references to the views of the item_access_person layout. Either inflate builds the
 * view tree and hands it to bind, or bind is called on an existing tree. bind looks up the four
 * child views by ID and wraps them together with the root. A missing child makes bind throw
 * instead of returning a partial object, so every public field is non-null once an instance
 * exists.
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

public final class ItemAccessPersonBinding implements ViewBinding {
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

  private ItemAccessPersonBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemAccessPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccessPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent's layout parameters for the root
    // without adding it; the add, if asked for, happens next. With attachToParent true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_access_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccessPersonBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its ID for the error message.
    int id;
    // Each lookup runs in turn; a null result breaks out of the labelled block with id still
    // holding that view's ID, skipping the constructor call. For example, if pName is absent,
    // pCardNumber is found, id becomes R.id.pName, and the error names pName.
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

      // This cast throws ClassCastException if the root of the passed tree is not a
      // ConstraintLayout.
      return new ItemAccessPersonBinding((ConstraintLayout) rootView, pCardNumber, pName, pPhoto,
          pTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
