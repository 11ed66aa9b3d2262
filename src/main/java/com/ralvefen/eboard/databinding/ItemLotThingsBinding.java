package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.LotControllerView;

import java.util.Objects;

/**
 * A view binding class for the layout R.layout.item_lot_things.
 * <p>
 * This is used to access the views in the layout, directly and safely.
 */
public final class ItemLotThingsBinding implements ViewBinding {
  /** The root view of the layout. */
  @NonNull
  private final LotControllerView rootView;

  /**
   * A view binding field referencing the root view of the layout.
   */
  @NonNull
  public final LotControllerView lotController;

  /**
   * Both arguments are the same object. The layout root is the LotControllerView itself.
   */
  private ItemLotThingsBinding(@NonNull LotControllerView rootView,
      @NonNull LotControllerView lotController) {
    this.rootView = rootView;
    this.lotController = lotController;
  }

  @Override
  @NonNull
  public LotControllerView getRoot() {
    return rootView;
  }

  /**
   * Inflates ItemLotThingsBinding from the given LayoutInflater. The provided parent is used
   * to resolve layout params.
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent to resolve the layout params, if it is not null.
   * @param attachToParent true to addView the result to parent, otherwise false.
   */
  @NonNull
  public static ItemLotThingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the LotControllerView root, which bind casts directly.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.item_lot_things, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates ItemLotThingsBinding from the given LayoutInflater.
   * Equivalent to calling {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   *     with {@code attachToParent=false}.
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static ItemLotThingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds the provided views to an instance of this class.
   * @param rootView The view with the same layout as this binding, containing all required views.
   * @return An instance of ItemLotThingsBinding bound to the provided views.
   * @throws NullPointerException if a required view is missing a binding.
   * </p>
   * Consider using {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  public static ItemLotThingsBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a null root would produce a binding with
    // null fields.
    Objects.requireNonNull(rootView, "rootView");
    // Throws ClassCastException if the root is not a LotControllerView. No child lookup is needed.
    LotControllerView lotController = (LotControllerView) rootView;
    return new ItemLotThingsBinding((LotControllerView) rootView, lotController);
  }
}
