package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

import java.util.Objects;

/**
 * A view binding class for the layout R.layout.item_risk.
 * <p>
 * This is used to access the views in the layout, directly and safely.
 */
public final class ItemRiskBinding implements ViewBinding {
  /** The root view of the layout. */
  @NonNull
  private final TextView rootView;

  /**
   * The TextView root is the only view this binding holds. There are no child fields.
   */
  private ItemRiskBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Inflates ItemRiskBinding from the given LayoutInflater. The provided parent is used to
   * resolve layout params.
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent to resolve the layout params, if it is not null.
   * @param attachToParent true to addView the result to parent, otherwise false.
   */
  @NonNull
  public static ItemRiskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the TextView root rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.item_risk, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates ItemRiskBinding from the given LayoutInflater.
   * Equivalent to calling {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   *     with {@code attachToParent=false}.
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static ItemRiskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds the provided views to an instance of this class.
   * @param rootView The view with the same layout as this binding, containing all required views.
   * @return An instance of ItemRiskBinding bound to the provided views.
   * @throws NullPointerException if a required view is missing a binding.
   * </p>
   * Consider using {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  public static ItemRiskBinding bind(@NonNull View rootView) {
    // Needed because casting null would succeed silently and leave rootView null.
    Objects.requireNonNull(rootView, "rootView");
    // Throws ClassCastException if the root is not a TextView.
    return new ItemRiskBinding((TextView) rootView);
  }
}
