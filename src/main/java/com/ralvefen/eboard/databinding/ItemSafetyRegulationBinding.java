package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

/**
 * A view binding class for the layout R.layout.item_safety_regulation.
 * <p>
 * This is used to access the views in the layout, directly and safely.
 */
public final class ItemSafetyRegulationBinding implements ViewBinding {
  /** The root view of the layout. */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A view binding field referencing the view with the id R.id.text.
   */
  @NonNull
  public final TextView text;

  /**
   * Only bind calls this, once text has been found, so text is never null.
   */
  private ItemSafetyRegulationBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates ItemSafetyRegulationBinding from the given LayoutInflater. The provided parent is
   * used to resolve layout params.
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent to resolve the layout params, if it is not null.
   * @param attachToParent true to addView the result to parent, otherwise false.
   */
  @NonNull
  public static ItemSafetyRegulationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated LinearLayout root, not the parent. The parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.item_safety_regulation, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when parent is null and attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates ItemSafetyRegulationBinding from the given LayoutInflater.
   * Equivalent to calling {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   *     with {@code attachToParent=false}.
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static ItemSafetyRegulationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds the provided views to an instance of this class.
   * @param rootView The view with the same layout as this binding, containing all required views.
   * @return An instance of ItemSafetyRegulationBinding bound to the provided views.
   * @throws NullPointerException if a required view is missing a binding.
   * </p>
   * Consider using {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  public static ItemSafetyRegulationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so the failure path below can name it. A break skips the
    // constructor.
    missingId: {
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout. text may be the root itself
      // or any descendant with that id.
      return new ItemSafetyRegulationBinding((LinearLayout) rootView, text);
    }
    // Reached only when text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
