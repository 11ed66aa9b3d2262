/*
 * Holds typed references to the item_duty_person layout's ConstraintLayout root and its pName,
 * pPhone and pPhoto views. Both inflate overloads end in bind, which looks the three children up
 * by ID. It returns a binding only when all three are found and otherwise throws a
 * NullPointerException naming the first missing ID.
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

public final class ItemDutyPersonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView pName;

  @NonNull
  public final TextView pPhone;

  @NonNull
  public final ImageView pPhoto;

  private ItemDutyPersonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView pName,
      @NonNull TextView pPhone, @NonNull ImageView pPhoto) {
    this.rootView = rootView;
    this.pName = pName;
    this.pPhone = pPhone;
    this.pPhoto = pPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDutyPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDutyPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater applies the parent's layout parameters to the root but does not add
    // it. addView below does that, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_duty_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDutyPersonBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its ID for the error message.
    int id;
    missingId: {
      // Lookups run pName, pPhone, then pPhoto. For example, if only pPhoto is absent, the first
      // two succeed, id ends as R.id.pPhoto, and that name appears in the error.
      id = R.id.pName;
      TextView pName = rootView.findViewById(id);
      if (pName == null) {
        break missingId;
      }

      id = R.id.pPhone;
      TextView pPhone = rootView.findViewById(id);
      if (pPhone == null) {
        break missingId;
      }

      id = R.id.pPhoto;
      ImageView pPhoto = rootView.findViewById(id);
      if (pPhoto == null) {
        break missingId;
      }

      return new ItemDutyPersonBinding((ConstraintLayout) rootView, pName, pPhone, pPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
