/*
 * Holds typed references to the views of the activity_auth_two_choice layout: a swipe view pager
 * named container, a label text, a nav view, a LinearLayout tabLabel and a title bar. Both inflate
 * overloads produce the layout root and pass it to bind. bind resolves the five ids in order and
 * builds the binding only if all of them exist; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;
import com.rc.core.ui.widget.SwipeViewPager;

public final class ActivityAuthTwoChoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeViewPager container;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final LinearLayout tabLabel;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private, so instances are only made by bind once every view has been found.
   */
  private ActivityAuthTwoChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeViewPager container, @NonNull TextView labelText, @NonNull NavViewCompat navView,
      @NonNull LinearLayout tabLabel, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.labelText = labelText;
    this.navView = navView;
    this.tabLabel = tabLabel;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthTwoChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthTwoChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which is what bind searches.
    View root = inflater.inflate(R.layout.activity_auth_two_choice, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthTwoChoiceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break lands after this block with id set to the lookup that failed.
    missingId: {
      id = R.id.container;
      SwipeViewPager container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      // If the view with this id is not a LinearLayout, the cast in this assignment throws a
      // ClassCastException instead of reporting a missing id.
      id = R.id.tabLabel;
      LinearLayout tabLabel = rootView.findViewById(id);
      if (tabLabel == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast, so the layout's top element must be a ConstraintLayout.
      return new ActivityAuthTwoChoiceBinding((ConstraintLayout) rootView, container, labelText,
          navView, tabLabel, titleBar);
    }
    // Turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
