/*
 * Holds the five views of the fragment_safety_regulation_list layout: three RadioButtons, the
 * RadioGroup left_nav and the RecyclerView content. Both inflate overloads build the tree and
 * route its root to bind. bind finds every id beneath the root and constructs the holder, or
 * throws naming the first id it could not find.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class FragmentSafetyRegulationListBinding implements ViewBinding {
  /**
   * A ConstraintLayout, because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton centerSystem;

  @NonNull
  public final RadioButton collegeSystem;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final RadioGroup leftNav;

  @NonNull
  public final RadioButton schoolSystem;

  private FragmentSafetyRegulationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton centerSystem, @NonNull RadioButton collegeSystem,
      @NonNull RecyclerView content, @NonNull RadioGroup leftNav,
      @NonNull RadioButton schoolSystem) {
    this.rootView = rootView;
    this.centerSystem = centerSystem;
    this.collegeSystem = collegeSystem;
    this.content = content;
    this.leftNav = leftNav;
    this.schoolSystem = schoolSystem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSafetyRegulationListBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the result unattached; call getRoot() to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSafetyRegulationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, which bind expects. addView then
    // attaches it when asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_safety_regulation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSafetyRegulationListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // findViewById searches rootView and all its descendants, so each radio button is found by its
    // own id wherever it sits. The group and its buttons are checked separately.
    missingId: {
      id = R.id.centerSystem;
      RadioButton centerSystem = rootView.findViewById(id);
      if (centerSystem == null) {
        break missingId;
      }

      id = R.id.collegeSystem;
      RadioButton collegeSystem = rootView.findViewById(id);
      if (collegeSystem == null) {
        break missingId;
      }

      id = R.id.content;
      RecyclerView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // The id left_nav becomes the field leftNav.
      id = R.id.left_nav;
      RadioGroup leftNav = rootView.findViewById(id);
      if (leftNav == null) {
        break missingId;
      }

      id = R.id.schoolSystem;
      RadioButton schoolSystem = rootView.findViewById(id);
      if (schoolSystem == null) {
        break missingId;
      }

      return new FragmentSafetyRegulationListBinding((ConstraintLayout) rootView, centerSystem,
          collegeSystem, content, leftNav, schoolSystem);
    }
    // With centerSystem present but collegeSystem absent, id is R.id.collegeSystem here, and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
