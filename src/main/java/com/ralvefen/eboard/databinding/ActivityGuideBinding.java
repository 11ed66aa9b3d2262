/*
 * Binds the guide screen's layout to typed view references. inflate reads the activity_guide
 * layout and hands its root to bind. bind looks up each required child by id, then either builds
 * the binding or throws with the name of the first id it could not find. Every field is final and
 * set once in the private constructor, so a binding exists only when all nine child views were
 * found.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.TitleBar;

/**
 * Instances come only through bind, either directly or through one of the inflate overloads,
 * because the constructor is private.
 */
public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView guideImage;

  @NonNull
  public final TextView leaveGuide;

  @NonNull
  public final ImageView leaveGuideStep1;

  @NonNull
  public final ImageView leaveGuideStep2;

  @NonNull
  public final ImageView leaveGuideStep3;

  @NonNull
  public final TextView signInGuide;

  @NonNull
  public final ImageView signInGuideStep1;

  @NonNull
  public final ImageView signInGuideStep2;

  @NonNull
  public final TitleBar titleBar;

  private ActivityGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView guideImage,
      @NonNull TextView leaveGuide, @NonNull ImageView leaveGuideStep1,
      @NonNull ImageView leaveGuideStep2, @NonNull ImageView leaveGuideStep3,
      @NonNull TextView signInGuide, @NonNull ImageView signInGuideStep1,
      @NonNull ImageView signInGuideStep2, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.guideImage = guideImage;
    this.leaveGuide = leaveGuide;
    this.leaveGuideStep1 = leaveGuideStep1;
    this.leaveGuideStep2 = leaveGuideStep2;
    this.leaveGuideStep3 = leaveGuideStep3;
    this.signInGuide = signInGuide;
    this.signInGuideStep1 = signInGuideStep1;
    this.signInGuideStep2 = signInGuideStep2;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the parent only supplies the root's layout
    // params and the inflated root itself, not the parent, reaches bind. parent must be non-null
    // whenever attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.guideImage;
      ImageView guideImage = rootView.findViewById(id);
      if (guideImage == null) {
        break missingId;
      }

      id = R.id.leaveGuide;
      TextView leaveGuide = rootView.findViewById(id);
      if (leaveGuide == null) {
        break missingId;
      }

      id = R.id.leaveGuideStep1;
      ImageView leaveGuideStep1 = rootView.findViewById(id);
      if (leaveGuideStep1 == null) {
        break missingId;
      }

      id = R.id.leaveGuideStep2;
      ImageView leaveGuideStep2 = rootView.findViewById(id);
      if (leaveGuideStep2 == null) {
        break missingId;
      }

      id = R.id.leaveGuideStep3;
      ImageView leaveGuideStep3 = rootView.findViewById(id);
      if (leaveGuideStep3 == null) {
        break missingId;
      }

      id = R.id.signInGuide;
      TextView signInGuide = rootView.findViewById(id);
      if (signInGuide == null) {
        break missingId;
      }

      id = R.id.signInGuideStep1;
      ImageView signInGuideStep1 = rootView.findViewById(id);
      if (signInGuideStep1 == null) {
        break missingId;
      }

      id = R.id.signInGuideStep2;
      ImageView signInGuideStep2 = rootView.findViewById(id);
      if (signInGuideStep2 == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Passing bind a root of another
      // class fails here with a ClassCastException, after every lookup has already succeeded.
      return new ActivityGuideBinding((LinearLayout) rootView, guideImage, leaveGuide,
          leaveGuideStep1, leaveGuideStep2, leaveGuideStep3, signInGuide, signInGuideStep1,
          signInGuideStep2, titleBar);
    }
    // Turns the numeric id into its full resource name, in the form package:id/name, so the
    // exception message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
