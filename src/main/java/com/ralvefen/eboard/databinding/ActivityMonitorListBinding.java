/*
 * Binds the activity_monitor_list layout, holding its NavViewCompat, RecyclerView,
 * SwipeRefreshLayout and TitleBar with the ConstraintLayout root. Inflation goes through bind,
 * which stops at the first missing id and reports it by resource name; otherwise the private
 * constructor stores each view.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivityMonitorListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * SwipeRefreshLayout wraps a single scrollable child. Only its presence and type are checked
   * here, not which child it holds.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TitleBar titleBar;

  private ActivityMonitorListBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavViewCompat navView, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.navView = navView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonitorListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonitorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attachment is done by hand after inflating, so bind receives the
    // new root rather than the parent.
    View root = inflater.inflate(R.layout.activity_monitor_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonitorListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported in the exception.
    int id;
    missingId: {
      // Lookup order, not layout order, decides which id is reported when several are missing:
      // nav_view is checked first and titleBar last.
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

      // Arguments follow the constructor's parameter order. The cast requires the layout's root to
      // be a ConstraintLayout.
      return new ActivityMonitorListBinding((ConstraintLayout) rootView, navView, recyclerView,
          swipeRefreshLayout, titleBar);
    }
    // The message carries the resource name, ending in id/recyclerView for example, rather than
    // the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
