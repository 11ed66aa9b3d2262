/*
 * Gives typed access to the views of the activity_laboratory_person layout, whose root is a
 * ConstraintLayout. The inflate overloads build the tree and pass its root to bind. bind resolves
 * each child by ID and throws at the first missing one. Only after all lookups succeed does the
 * private constructor store the children alongside the root.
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
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;
import com.rc.core.ui.widget.SwipeViewPager;

public final class ActivityLaboratoryPersonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton accessLabel;

  @NonNull
  public final RadioButton dutyLabel;

  @NonNull
  public final RadioButton experimentLabel;

  /**
   * bind casts the view under R.id.nav_view to NavViewCompat; a different widget there throws
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final RadioButton patrolLabel;

  @NonNull
  public final RadioGroup tabLabel;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The same casting rule holds for this field: the view under R.id.viewPager must be a
   * SwipeViewPager.
   */
  @NonNull
  public final SwipeViewPager viewPager;

  private ActivityLaboratoryPersonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton accessLabel, @NonNull RadioButton dutyLabel,
      @NonNull RadioButton experimentLabel, @NonNull NavViewCompat navView,
      @NonNull RadioButton patrolLabel, @NonNull RadioGroup tabLabel, @NonNull TitleBar titleBar,
      @NonNull SwipeViewPager viewPager) {
    this.rootView = rootView;
    this.accessLabel = accessLabel;
    this.dutyLabel = dutyLabel;
    this.experimentLabel = experimentLabel;
    this.navView = navView;
    this.patrolLabel = patrolLabel;
    this.tabLabel = tabLabel;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaboratoryPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaboratoryPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root rather than the
    // parent. If a parent is given, it only supplies layout parameters, and it must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_laboratory_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaboratoryPersonBinding bind(@NonNull View rootView) {
    // The first view that is not found ends the lookup and is reported below.
    int id;
    missingId: {
      // id tracks the current lookup, so after a break it names the view that was absent. With
      // accessLabel and viewPager both missing, accessLabel is reported because it is checked
      // first.
      id = R.id.accessLabel;
      RadioButton accessLabel = rootView.findViewById(id);
      if (accessLabel == null) {
        break missingId;
      }

      id = R.id.dutyLabel;
      RadioButton dutyLabel = rootView.findViewById(id);
      if (dutyLabel == null) {
        break missingId;
      }

      id = R.id.experimentLabel;
      RadioButton experimentLabel = rootView.findViewById(id);
      if (experimentLabel == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.patrolLabel;
      RadioButton patrolLabel = rootView.findViewById(id);
      if (patrolLabel == null) {
        break missingId;
      }

      id = R.id.tabLabel;
      RadioGroup tabLabel = rootView.findViewById(id);
      if (tabLabel == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      SwipeViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the given root is of another
      // class, even when it holds all these IDs.
      return new ActivityLaboratoryPersonBinding((ConstraintLayout) rootView, accessLabel,
          dutyLabel, experimentLabel, navView, patrolLabel, tabLabel, titleBar, viewPager);
    }
    // The numeric ID is turned into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
