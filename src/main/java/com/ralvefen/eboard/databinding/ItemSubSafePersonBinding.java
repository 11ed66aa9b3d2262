package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.rc.view.AlignTextView;

/**
 * A view binding class for the layout R.layout.item_sub_safe_person.
 * <p>
 * This is used to access the views in the layout, directly and safely.
 */
public final class ItemSubSafePersonBinding implements ViewBinding {
  /** The root view of the layout. */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view binding field referencing the view with the id R.id.guideline.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * A view binding field referencing the view with the id R.id.label.
   */
  @NonNull
  public final AlignTextView label;

  /**
   * A view binding field referencing the view with the id R.id.name.
   */
  @NonNull
  public final TextView name;

  /**
   * A view binding field referencing the view with the id R.id.phone.
   */
  @NonNull
  public final TextView phone;

  /**
   * Only bind creates instances, after all four views were found, so every field is non-null.
   */
  private ItemSubSafePersonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull AlignTextView label, @NonNull TextView name,
      @NonNull TextView phone) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.label = label;
    this.name = name;
    this.phone = phone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates ItemSubSafePersonBinding from the given LayoutInflater. The provided parent is used
   * to resolve layout params.
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent to resolve the layout params, if it is not null.
   * @param attachToParent true to addView the result to parent, otherwise false.
   */
  @NonNull
  public static ItemSubSafePersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root rather than the parent. The parent still
    // resolves the layout params.
    View root = inflater.inflate(R.layout.item_sub_safe_person, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates ItemSubSafePersonBinding from the given LayoutInflater.
   * Equivalent to calling {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   *     with {@code attachToParent=false}.
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static ItemSubSafePersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds the provided views to an instance of this class.
   * @param rootView The view with the same layout as this binding, containing all required views.
   * @return An instance of ItemSubSafePersonBinding bound to the provided views.
   * @throws NullPointerException if a required view is missing a binding.
   * </p>
   * Consider using {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  public static ItemSubSafePersonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run guideline, label, name, phone. id is set before each one, so a break names the
    // first view missing.
    missingId: {
      id = R.id.guideline;
      // The guideline is required like the other views. A layout without it fails binding.
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.label;
      AlignTextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemSubSafePersonBinding((ConstraintLayout) rootView, guideline, label, name,
          phone);
    }
    // Only a failed lookup reaches this, with id still holding the missed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
