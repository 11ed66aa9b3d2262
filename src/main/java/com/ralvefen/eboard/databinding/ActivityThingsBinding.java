/*
 * Binds R.layout.activity_things: a LinearLayout root holding a TextView, a RecyclerView, a
 * SwipeRefreshLayout and the NavViewCompat and TitleBar widgets. inflate produces the tree and
 * hands it to bind, which fills all five fields or throws naming the first id not found. Instances
 * are immutable and every field is non-null.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivityThingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countDown;

  /**
   * lotThings and swipeRefreshLayout are each found by their own id, so bind does not check
   * whether one contains the other.
   */
  @NonNull
  public final RecyclerView lotThings;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TitleBar titleBar;

  private ActivityThingsBinding(@NonNull LinearLayout rootView, @NonNull TextView countDown,
      @NonNull RecyclerView lotThings, @NonNull NavViewCompat navView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.countDown = countDown;
    this.lotThings = lotThings;
    this.navView = navView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null; the root is added to it only after
   * inflation, which always runs with attachToRoot false.
   */
  @NonNull
  public static ActivityThingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_things, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in alphabetical order of field name, so with several views missing the
      // exception names the earliest one, e.g. countDown before titleBar.
      id = R.id.countDown;
      TextView countDown = rootView.findViewById(id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.lotThings;
      RecyclerView lotThings = rootView.findViewById(id);
      if (lotThings == null) {
        break missingId;
      }

      // The layout id is nav_view while the field is navView; the lookup follows the layout's id.
      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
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

      // Reached only after all five views were found; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityThingsBinding((LinearLayout) rootView, countDown, lotThings, navView,
          swipeRefreshLayout, titleBar);
    }
    // id still holds the lookup that failed, and getResourceName converts it to a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
