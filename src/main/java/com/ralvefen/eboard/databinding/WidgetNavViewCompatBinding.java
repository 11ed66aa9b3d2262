/*
 * Binds widget_nav_view_compat: a ConstraintLayout root holding four text views, two image views,
 * two nested ConstraintLayouts and a NavView from the app's widget package. inflate creates the
 * tree and hands it to bind. bind resolves all nine ids in a fixed order and returns them as final
 * fields. If any is absent it throws a NullPointerException with that id's resource name, and the
 * lookups after it are skipped.
 */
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
import com.ralvefen.eboard.ui.widget.NavView;

public final class WidgetNavViewCompatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final ImageView backImage;

  /**
   * backLayout and homeLayout are ConstraintLayouts nested inside the root and are separate
   * objects from it.
   */
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final TextView fingerEnroll;

  @NonNull
  public final TextView home;

  @NonNull
  public final ImageView homeImage;

  @NonNull
  public final ConstraintLayout homeLayout;

  /**
   * The nav_view element must be a NavView or a subclass. findViewById's generic result is
   * assigned to this type in bind, and any other class throws ClassCastException there.
   */
  @NonNull
  public final NavView navView;

  private WidgetNavViewCompatBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back,
      @NonNull ImageView backImage, @NonNull ConstraintLayout backLayout,
      @NonNull TextView countDown, @NonNull TextView fingerEnroll, @NonNull TextView home,
      @NonNull ImageView homeImage, @NonNull ConstraintLayout homeLayout,
      @NonNull NavView navView) {
    this.rootView = rootView;
    this.back = back;
    this.backImage = backImage;
    this.backLayout = backLayout;
    this.countDown = countDown;
    this.fingerEnroll = fingerEnroll;
    this.home = home;
    this.homeImage = homeImage;
    this.homeLayout = homeLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNavViewCompatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNavViewCompatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params; the addView
    // below attaches it, so attachToParent true needs a non-null parent.
    @NonNull View root = inflater.inflate(R.layout.widget_nav_view_compat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNavViewCompatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is back, backImage, backLayout, countDown, fingerEnroll, home, homeImage,
    // homeLayout, nav_view. If countDown is absent, the first three are found, id holds countDown
    // at the break, and the exception names it. Only one missing id is ever reported per call.
    missingId: {
      id = R.id.back;
      TextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.backImage;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.backLayout;
      ConstraintLayout backLayout = rootView.findViewById(id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.countDown;
      TextView countDown = rootView.findViewById(id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.fingerEnroll;
      TextView fingerEnroll = rootView.findViewById(id);
      if (fingerEnroll == null) {
        break missingId;
      }

      id = R.id.home;
      TextView home = rootView.findViewById(id);
      if (home == null) {
        break missingId;
      }

      id = R.id.homeImage;
      ImageView homeImage = rootView.findViewById(id);
      if (homeImage == null) {
        break missingId;
      }

      id = R.id.homeLayout;
      ConstraintLayout homeLayout = rootView.findViewById(id);
      if (homeLayout == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WidgetNavViewCompatBinding((ConstraintLayout) rootView, back, backImage,
          backLayout, countDown, fingerEnroll, home, homeImage, homeLayout, navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
