/*
 * Binds R.layout.activity_sign_in, whose root is a ConstraintLayout, to four required child views,
 * including the custom NavViewCompat and TitleBar widgets. inflate creates the tree and delegates
 * to bind, which returns an object only when all four lookups succeed and otherwise throws naming
 * the first missing id.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivitySignInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only bind calls this, after every argument was checked non-null.
   */
  private ActivitySignInBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView countDown, @NonNull NavViewCompat navView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.countDown = countDown;
    this.navView = navView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root; a non-null parent
    // only provides layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_sign_in, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; passing attachToParent true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignInBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.countDown;
      TextView countDown = rootView.findViewById(id);
      if (countDown == null) {
        break missingId;
      }

      // The resource id is nav_view while the field is navView; the lookup follows the layout's
      // id, so renaming the field alone does not change what is bound.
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

      // The cast throws ClassCastException if bind was given a root that is not a
      // ConstraintLayout.
      return new ActivitySignInBinding((ConstraintLayout) rootView, container, countDown, navView,
          titleBar);
    }
    // Reached only by a break above, so id is the first id, in alphabetical field order, whose
    // view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
