package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.rc.view.flowlayout.FlowLayout;

/**
 * A view binding class for the layout R.layout.item_sub_safe_image.
 * <p>
 * This is used to access the views in the layout, directly and safely.
 */
public final class ItemSubSafeImageBinding implements ViewBinding {
  /** The root view of the layout. */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view binding field referencing the view with the id R.id.header.
   */
  @NonNull
  public final TextView header;

  /**
   * A view binding field referencing the view with the id R.id.outfire.
   */
  @NonNull
  public final FlowLayout outfire;

  /**
   * bind is the only caller and passes views it has already found, so header and outfire are never
   * null.
   */
  private ItemSubSafeImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView header,
      @NonNull FlowLayout outfire) {
    this.rootView = rootView;
    this.header = header;
    this.outfire = outfire;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates ItemSubSafeImageBinding from the given LayoutInflater. The provided parent is used
   * to resolve layout params.
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent to resolve the layout params, if it is not null.
   * @param attachToParent true to addView the result to parent, otherwise false.
   */
  @NonNull
  public static ItemSubSafeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the ConstraintLayout root instead of the parent, so bind can cast it.
    View root = inflater.inflate(R.layout.item_sub_safe_image, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates ItemSubSafeImageBinding from the given LayoutInflater.
   * Equivalent to calling {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   *     with {@code attachToParent=false}.
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static ItemSubSafeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds the provided views to an instance of this class.
   * @param rootView The view with the same layout as this binding, containing all required views.
   * @return An instance of ItemSubSafeImageBinding bound to the provided views.
   * @throws NullPointerException if a required view is missing a binding.
   * </p>
   * Consider using {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  public static ItemSubSafeImageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a failure reports the first missing view: header before
    // outfire.
    missingId: {
      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.outfire;
      // A view with this id that is not a FlowLayout makes the assignment throw ClassCastException
      // instead of breaking out.
      FlowLayout outfire = rootView.findViewById(id);
      if (outfire == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemSubSafeImageBinding((ConstraintLayout) rootView, header, outfire);
    }
    // Reached only by a break. The message names the resource, not the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
