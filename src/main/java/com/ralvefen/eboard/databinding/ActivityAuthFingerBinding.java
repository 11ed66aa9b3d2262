/*
 * Holds typed references to the nav view, tip image and title bar of the activity_auth_finger
 * layout. The inflate overloads inflate that layout and hand its root to bind. bind checks the
 * three ids in turn and throws a NullPointerException naming the first one that is absent.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivityAuthFingerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final ImageView tipImage;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private, so a binding only exists once bind has found all three views.
   */
  private ActivityAuthFingerBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavViewCompat navView, @NonNull ImageView tipImage, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.navView = navView;
    this.tipImage = tipImage;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthFingerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthFingerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the layout root itself as the result, which bind then
    // searches.
    View root = inflater.inflate(R.layout.activity_auth_finger, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthFingerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out here, leaving id set to the view that was not found, so the
    // error names that view.
    missingId: {
      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.tipImage;
      ImageView tipImage = rootView.findViewById(id);
      if (tipImage == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // Casts the root, so the layout's top element must be a ConstraintLayout.
      return new ActivityAuthFingerBinding((ConstraintLayout) rootView, navView, tipImage, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
