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

/**
 * A view binding class for the layout R.layout.item_laboratory_person.
 * <p>
 * This is used to access the views in the layout, directly and safely.
 */
public final class ItemLaboratoryPersonBinding implements ViewBinding {
  /** The root view of the layout. */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view binding field referencing the view with the id R.id.pCardNumber.
   */
  @NonNull
  public final TextView pCardNumber;

  /**
   * A view binding field referencing the view with the id R.id.pName.
   */
  @NonNull
  public final TextView pName;

  /**
   * A view binding field referencing the view with the id R.id.pPhoto.
   */
  @NonNull
  public final ImageView pPhoto;

  /**
   * A view binding field referencing the view with the id R.id.pSignTime.
   */
  @NonNull
  public final TextView pSignTime;

  /**
   * Instances come only from bind, which passes non-null views, so none of the fields can be null.
   */
  private ItemLaboratoryPersonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView pCardNumber, @NonNull TextView pName, @NonNull ImageView pPhoto,
      @NonNull TextView pSignTime) {
    this.rootView = rootView;
    this.pCardNumber = pCardNumber;
    this.pName = pName;
    this.pPhoto = pPhoto;
    this.pSignTime = pSignTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates ItemLaboratoryPersonBinding from the given LayoutInflater. The provided parent is used
   * to resolve layout params.
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent to resolve the layout params, if it is not null.
   * @param attachToParent true to addView the result to parent, otherwise false.
   */
  @NonNull
  public static ItemLaboratoryPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root, not the parent. bind needs
    // that root, and the parent only resolves the layout params.
    View root = inflater.inflate(R.layout.item_laboratory_person, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates ItemLaboratoryPersonBinding from the given LayoutInflater.
   * Equivalent to calling {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   *     with {@code attachToParent=false}.
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static ItemLaboratoryPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds the provided views to an instance of this class.
   * @param rootView The view with the same layout as this binding, containing all required views.
   * @return An instance of ItemLaboratoryPersonBinding bound to the provided views.
   * @throws NullPointerException if a required view is missing a binding.
   * </p>
   * Consider using {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  public static ItemLaboratoryPersonBinding bind(@NonNull View rootView) {
    int id;
    // id always names the view being looked up. On a break it names the first missing one, and
    // later views are not searched.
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

      id = R.id.pSignTime;
      TextView pSignTime = rootView.findViewById(id);
      if (pSignTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException. Views are
      // matched by id anywhere under the root, including the root itself.
      return new ItemLaboratoryPersonBinding((ConstraintLayout) rootView, pCardNumber, pName,
          pPhoto, pSignTime);
    }
    // Only a failed lookup gets here, and id still holds the id that was missed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
