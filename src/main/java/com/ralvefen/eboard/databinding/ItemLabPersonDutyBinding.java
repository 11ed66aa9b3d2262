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
 * A view binding class for the layout R.layout.item_lab_person_duty.
 * <p>
 * This is used to access the views in the layout, directly and safely.
 */
public final class ItemLabPersonDutyBinding implements ViewBinding {
  /** The root view of the layout. */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view binding field referencing the view with the id R.id.pName.
   */
  @NonNull
  public final TextView pName;

  /**
   * A view binding field referencing the view with the id R.id.pPhone.
   */
  @NonNull
  public final TextView pPhone;

  /**
   * A view binding field referencing the view with the id R.id.pPhoto.
   */
  @NonNull
  public final ImageView pPhoto;

  /**
   * A view binding field referencing the view with the id R.id.patrolCnt.
   */
  @NonNull
  public final TextView patrolCnt;

  /**
   * A view binding field referencing the view with the id R.id.patrolTime.
   */
  @NonNull
  public final TextView patrolTime;

  /**
   * Only bind calls this, after every view was found, so each public field is non-null for the
   * life of the binding.
   */
  private ItemLabPersonDutyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView pName,
      @NonNull TextView pPhone, @NonNull ImageView pPhoto, @NonNull TextView patrolCnt,
      @NonNull TextView patrolTime) {
    this.rootView = rootView;
    this.pName = pName;
    this.pPhone = pPhone;
    this.pPhoto = pPhoto;
    this.patrolCnt = patrolCnt;
    this.patrolTime = patrolTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates ItemLabPersonDutyBinding from the given LayoutInflater. The provided parent is used
   * to resolve layout params.
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent to resolve the layout params, if it is not null.
   * @param attachToParent true to addView the result to parent, otherwise false.
   */
  @NonNull
  public static ItemLabPersonDutyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root instead of the parent, which is what bind needs.
    // The parent still supplies the layout params.
    View root = inflater.inflate(R.layout.item_lab_person_duty, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException after the
      // layout has been inflated.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates ItemLabPersonDutyBinding from the given LayoutInflater.
   * Equivalent to calling {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   *     with {@code attachToParent=false}.
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static ItemLabPersonDutyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds the provided views to an instance of this class.
   * @param rootView The view with the same layout as this binding, containing all required views.
   * @return An instance of ItemLabPersonDutyBinding bound to the provided views.
   * @throws NullPointerException if a required view is missing a binding.
   * </p>
   * Consider using {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  public static ItemLabPersonDutyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so a break leaves id holding the first view that was not
    // found. Lookups run in field order and stop at the first miss.
    missingId: {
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

      id = R.id.patrolCnt;
      TextView patrolCnt = rootView.findViewById(id);
      if (patrolCnt == null) {
        break missingId;
      }

      id = R.id.patrolTime;
      TextView patrolTime = rootView.findViewById(id);
      if (patrolTime == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a ConstraintLayout. It runs only after
      // all five views were found.
      return new ItemLabPersonDutyBinding((ConstraintLayout) rootView, pName, pPhone, pPhoto,
          patrolCnt, patrolTime);
    }
    // This is reached only through a break. The numeric id is turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
