/*
 * Binds R.layout.activity_splash: a ConstraintLayout root and seven TextView children that bind
 * finds by id. Either inflate overload builds the tree and passes it to bind, and bind can also
 * wrap a tree created elsewhere. All seven views are required, so a returned object has no null
 * field, and a missing one makes bind throw with that view's resource name.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Private and final; getRoot is the only way callers reach it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every child here is a TextView, so each lookup only needs the found view to be a TextView or a
   * subclass of it.
   */
  @NonNull
  public final TextView checkCount;

  @NonNull
  public final TextView copyRight;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final TextView networkInfo;

  @NonNull
  public final TextView progress;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView versionName;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView checkCount,
      @NonNull TextView copyRight, @NonNull TextView deviceId, @NonNull TextView networkInfo,
      @NonNull TextView progress, @NonNull TextView tips, @NonNull TextView versionName) {
    this.rootView = rootView;
    this.checkCount = checkCount;
    this.copyRight = copyRight;
    this.deviceId = deviceId;
    this.networkInfo = networkInfo;
    this.progress = progress;
    this.tips = tips;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated detached and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself comes back; attaching, if requested, happens
    // next and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores the id before looking it up, and a null result leaves that id in place
      // for the message below; the order is alphabetical by field name.
      id = R.id.checkCount;
      TextView checkCount = rootView.findViewById(id);
      if (checkCount == null) {
        break missingId;
      }

      id = R.id.copyRight;
      TextView copyRight = rootView.findViewById(id);
      if (copyRight == null) {
        break missingId;
      }

      id = R.id.deviceId;
      TextView deviceId = rootView.findViewById(id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.networkInfo;
      TextView networkInfo = rootView.findViewById(id);
      if (networkInfo == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.versionName;
      TextView versionName = rootView.findViewById(id);
      if (versionName == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast fails if rootView is not a
      // ConstraintLayout.
      return new ActivitySplashBinding((ConstraintLayout) rootView, checkCount, copyRight,
          deviceId, networkInfo, progress, tips, versionName);
    }
    // Turns the int id into its resource name so the exception names the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
