/*
 * Binds the three views of the activity_select_auth_method layout: a FrameLayout named container,
 * the nav view and the title bar. inflate passes the inflated root to bind, which looks up the
 * three ids in turn. bind throws a NullPointerException naming the first id it cannot find;
 * otherwise it returns an instance whose getRoot is that root cast to ConstraintLayout.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivitySelectAuthMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as FrameLayout here, while the risk layout binds its container id as a ConstraintLayout.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final TitleBar titleBar;

  private ActivitySelectAuthMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull NavViewCompat navView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.navView = navView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectAuthMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectAuthMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root is bound. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_select_auth_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectAuthMethodBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a layout root that is not a ConstraintLayout
      // fails at this cast with ClassCastException.
      return new ActivitySelectAuthMethodBinding((ConstraintLayout) rootView, container, navView,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
