/*
 * Binds the four views of the fragment_select_auth_method layout (two images, a text view and a
 * Guideline) to the final fields of an immutable holder. inflate builds the tree and passes the
 * root to bind. bind resolves each id and either returns the holder or throws with the name of the
 * first unresolved id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class FragmentSelectAuthMethodBinding implements ViewBinding {
  /**
   * Held as a ConstraintLayout since bind casts the root to it; a root of a different class throws
   * ClassCastException in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView faceDetect;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView moduleName;

  @NonNull
  public final ImageView schoolCard;

  private FragmentSelectAuthMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView faceDetect, @NonNull Guideline guideline, @NonNull TextView moduleName,
      @NonNull ImageView schoolCard) {
    this.rootView = rootView;
    this.faceDetect = faceDetect;
    this.guideline = guideline;
    this.moduleName = moduleName;
    this.schoolCard = schoolCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectAuthMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectAuthMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than parent. Attaching happens in
    // addView, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_auth_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectAuthMethodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The order is faceDetect, guideline, moduleName, schoolCard. If only schoolCard is missing,
    // three lookups succeed before the break, with id set to R.id.schoolCard.
    missingId: {
      id = R.id.faceDetect;
      ImageView faceDetect = rootView.findViewById(id);
      if (faceDetect == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.moduleName;
      TextView moduleName = rootView.findViewById(id);
      if (moduleName == null) {
        break missingId;
      }

      id = R.id.schoolCard;
      ImageView schoolCard = rootView.findViewById(id);
      if (schoolCard == null) {
        break missingId;
      }

      return new FragmentSelectAuthMethodBinding((ConstraintLayout) rootView, faceDetect, guideline,
          moduleName, schoolCard);
    }
    // getResourceName renders the int id as its readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
