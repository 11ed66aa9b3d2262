/*
 * Holds typed references to the views of the activity_auth_four_choice layout: the radio buttons
 * cardAuth, faceAuth, fingerAuth and passwordAuth, the radio group tabLabel, a nav view, a title
 * bar and a swipe view pager. inflate builds the layout and passes its root to bind, which needs
 * all eight ids to resolve before it creates the binding. The first absent id is reported by
 * resource name in a NullPointerException. Views are searched for through the whole hierarchy
 * under the root, so they need not be direct children.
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

public final class ActivityAuthFourChoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton cardAuth;

  @NonNull
  public final RadioButton faceAuth;

  @NonNull
  public final RadioButton fingerAuth;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final RadioButton passwordAuth;

  @NonNull
  public final RadioGroup tabLabel;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final SwipeViewPager viewPager;

  /**
   * Private, so every instance carries views that bind has already checked to be non-null.
   */
  private ActivityAuthFourChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton cardAuth, @NonNull RadioButton faceAuth, @NonNull RadioButton fingerAuth,
      @NonNull NavViewCompat navView, @NonNull RadioButton passwordAuth, @NonNull RadioGroup tabLabel,
      @NonNull TitleBar titleBar, @NonNull SwipeViewPager viewPager) {
    this.rootView = rootView;
    this.cardAuth = cardAuth;
    this.faceAuth = faceAuth;
    this.fingerAuth = fingerAuth;
    this.navView = navView;
    this.passwordAuth = passwordAuth;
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
  public static ActivityAuthFourChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes that need parent layout params are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthFourChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so that bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_auth_four_choice, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthFourChoiceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break from any lookup skips the constructor call and falls through to the error report
    // below.
    missingId: {
      // Lookups run in field order, and only the first missing id is reported even when several
      // are absent.
      id = R.id.cardAuth;
      RadioButton cardAuth = rootView.findViewById(id);
      if (cardAuth == null) {
        break missingId;
      }

      id = R.id.faceAuth;
      RadioButton faceAuth = rootView.findViewById(id);
      if (faceAuth == null) {
        break missingId;
      }

      id = R.id.fingerAuth;
      RadioButton fingerAuth = rootView.findViewById(id);
      if (fingerAuth == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.passwordAuth;
      RadioButton passwordAuth = rootView.findViewById(id);
      if (passwordAuth == null) {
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

      // The cast requires the layout's root element to be a ConstraintLayout, or a
      // ClassCastException is thrown.
      return new ActivityAuthFourChoiceBinding((ConstraintLayout) rootView, cardAuth, faceAuth,
          fingerAuth, navView, passwordAuth, tabLabel, titleBar, viewPager);
    }
    // The message carries the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
