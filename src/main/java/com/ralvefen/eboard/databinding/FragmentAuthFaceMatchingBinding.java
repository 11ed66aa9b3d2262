/*
 * Binds the fragment_auth_face_matching layout: an image, a tip text view, a Fotoapparat
 * CameraView, a Guideline, and a RectanglesView from the Fotoapparat face detector package.
 * inflate builds the tree and forwards its root to bind, which finds all five children under the
 * root and only then creates the binding. Callers use the fields directly; the binding itself
 * starts no camera and draws nothing.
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

import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.view.CameraView;

public final class FragmentAuthFaceMatchingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final TextView cameraTips;

  @NonNull
  public final CameraView cameraView;

  /**
   * A Guideline is a ConstraintLayout helper that positions other views and is not drawn itself;
   * here it is bound like any other view.
   */
  @NonNull
  public final Guideline middleLine;

  @NonNull
  public final RectanglesView rectanglesView;

  private FragmentAuthFaceMatchingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView camera, @NonNull TextView cameraTips, @NonNull CameraView cameraView,
      @NonNull Guideline middleLine, @NonNull RectanglesView rectanglesView) {
    this.rootView = rootView;
    this.camera = camera;
    this.cameraTips = cameraTips;
    this.cameraView = cameraView;
    this.middleLine = middleLine;
    this.rectanglesView = rectanglesView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthFaceMatchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthFaceMatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater returns the layout root for bind. Attaching, when requested,
    // happens in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_auth_face_matching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthFaceMatchingBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.camera;
      ImageView camera = rootView.findViewById(id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.cameraTips;
      TextView cameraTips = rootView.findViewById(id);
      if (cameraTips == null) {
        break missingId;
      }

      id = R.id.camera_view;
      CameraView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.middle_line;
      Guideline middleLine = rootView.findViewById(id);
      if (middleLine == null) {
        break missingId;
      }

      // Checked last, so if both camera and rectanglesView are missing, the error names camera,
      // because checking stops at the first failure.
      id = R.id.rectanglesView;
      RectanglesView rectanglesView = rootView.findViewById(id);
      if (rectanglesView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentAuthFaceMatchingBinding((ConstraintLayout) rootView, camera, cameraTips,
          cameraView, middleLine, rectanglesView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
