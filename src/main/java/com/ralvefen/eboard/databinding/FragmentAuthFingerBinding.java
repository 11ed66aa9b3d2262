/*
 * Inflates the fragment_auth_finger layout and exposes its only required child, tipImage,
 * alongside the ConstraintLayout root returned by getRoot. inflate builds the tree from the layout
 * resource and calls bind. bind looks up tipImage and builds the binding, or throws a
 * NullPointerException naming the missing ID.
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

public final class FragmentAuthFingerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tipImage;

  private FragmentAuthFingerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tipImage) {
    this.rootView = rootView;
    this.tipImage = tipImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthFingerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthFingerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root. With true the inflater would return
    // parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_auth_finger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthFingerBinding bind(@NonNull View rootView) {
    // Looks up the required view; if missing, breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.tipImage;
      ImageView tipImage = rootView.findViewById(id);
      if (tipImage == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout; any other root type throws ClassCastException.
      return new FragmentAuthFingerBinding((ConstraintLayout) rootView, tipImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
