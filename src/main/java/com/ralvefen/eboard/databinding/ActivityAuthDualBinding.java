/*
 * Holds typed references to the views of the activity_auth_dual layout: a guideline, a nav view,
 * two step image and text pairs, a title bar and a swipe view pager. Both inflate overloads
 * inflate that layout and pass its root to bind. bind looks up every view by id and builds the
 * binding only when all of them are present. A missing view ends binding with a
 * NullPointerException naming its resource, so the layout and these ids must change together.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;
import com.rc.core.ui.widget.SwipeViewPager;

public final class ActivityAuthDualBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final ImageView step1Image;

  @NonNull
  public final TextView step1Text;

  @NonNull
  public final ImageView step2Image;

  @NonNull
  public final TextView step2Text;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final SwipeViewPager viewPager;

  /**
   * Private, so instances only come from bind, after every view has been found.
   */
  private ActivityAuthDualBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull NavViewCompat navView, @NonNull ImageView step1Image, @NonNull TextView step1Text,
      @NonNull ImageView step2Image, @NonNull TextView step2Text, @NonNull TitleBar titleBar,
      @NonNull SwipeViewPager viewPager) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.navView = navView;
    this.step1Image = step1Image;
    this.step1Text = step1Text;
    this.step2Image = step2Image;
    this.step2Text = step2Text;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is inflated unattached, and its layout_ attributes, which need a
   * parent's layout params, are not applied.
   */
  @NonNull
  public static ActivityAuthDualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthDualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned View is the layout root itself
    // rather than the parent, which is what bind needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_auth_dual, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthDualBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any break jumps past the return to the error code below, with id still holding the view that
    // was not found.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.step1Image;
      ImageView step1Image = rootView.findViewById(id);
      if (step1Image == null) {
        break missingId;
      }

      id = R.id.step1Text;
      TextView step1Text = rootView.findViewById(id);
      if (step1Text == null) {
        break missingId;
      }

      id = R.id.step2Image;
      ImageView step2Image = rootView.findViewById(id);
      if (step2Image == null) {
        break missingId;
      }

      id = R.id.step2Text;
      TextView step2Text = rootView.findViewById(id);
      if (step2Text == null) {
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

      // The cast requires the layout's root element to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown here.
      return new ActivityAuthDualBinding((ConstraintLayout) rootView, guideline, navView,
          step1Image, step1Text, step2Image, step2Text, titleBar, viewPager);
    }
    // getResourceName returns the full package:type/name form, so the message identifies the
    // missing view exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
