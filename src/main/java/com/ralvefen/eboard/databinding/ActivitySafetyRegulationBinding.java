/*
 * Holds typed references to the eight views of the activity_safety_regulation layout: three radio
 * buttons, a radio group, a swipe-refresh container, a RecyclerView, the nav view and the title
 * bar. The inflate overloads inflate that layout and pass its root to bind. bind finds each view
 * by id in a fixed order and builds the instance, with the root cast to ConstraintLayout, only
 * when all eight are found. The first lookup that returns null ends binding with a
 * NullPointerException naming that id.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivitySafetyRegulationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton centerSystem;

  @NonNull
  public final RadioButton collegeSystem;

  /**
   * Uses the same left_nav id as the risk layout, but here it is a RadioGroup; each field's type
   * follows the element in this layout.
   */
  @NonNull
  public final RadioGroup leftNav;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RadioButton schoolSystem;

  /**
   * SwipeRefreshLayout keeps showing its refresh indicator until setRefreshing(false) is called,
   * so whoever starts a refresh through it must clear it.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TitleBar titleBar;

  private ActivitySafetyRegulationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton centerSystem, @NonNull RadioButton collegeSystem,
      @NonNull RadioGroup leftNav, @NonNull NavViewCompat navView,
      @NonNull RecyclerView recyclerView, @NonNull RadioButton schoolSystem,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.centerSystem = centerSystem;
    this.collegeSystem = collegeSystem;
    this.leftNav = leftNav;
    this.navView = navView;
    this.recyclerView = recyclerView;
    this.schoolSystem = schoolSystem;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySafetyRegulationBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent and stays detached until the caller adds it, for
    // example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafetyRegulationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's root. Attaching, when
    // requested, goes through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_safety_regulation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySafetyRegulationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The return inside this block runs only when all eight lookups succeed; any miss breaks out
    // with id set to the id that failed.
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

      id = R.id.left_nav;
      RadioGroup leftNav = rootView.findViewById(id);
      if (leftNav == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.schoolSystem;
      RadioButton schoolSystem = rootView.findViewById(id);
      if (schoolSystem == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // Example: if only swipeRefreshLayout is missing, six lookups succeed, the seventh breaks
      // out, and titleBar is never looked up.
      return new ActivitySafetyRegulationBinding((ConstraintLayout) rootView, centerSystem,
          collegeSystem, leftNav, navView, recyclerView, schoolSystem, swipeRefreshLayout,
          titleBar);
    }
    // If id has no name in this root's resources, getResourceName throws
    // Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
