/*
 * Collects typed references to the thirteen views of the fragment_safety_check layout, including
 * camera preview and overlay views from the fotoapparat library. The inflate overloads create the
 * tree and forward its root to bind. bind looks up each id in a fixed order and returns a holder
 * only when all thirteen exist; otherwise it throws with the name of the first absent id. getRoot
 * returns the LinearLayout at the top of the tree.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

import io.fotoapparat.facedetector.view.CameraOverlayLayout;
import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.view.CameraView;

public final class FragmentSafetyCheckBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it; getRoot narrows ViewBinding's View
   * return type to match.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final TextView cameraTips;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final TextView checkType;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final Guideline middleLine;

  @NonNull
  public final CameraOverlayLayout previewView;

  /**
   * Typed as plain View, so a view of any class carrying the recording id satisfies bind.
   */
  @NonNull
  public final View recording;

  @NonNull
  public final RectanglesView rectanglesView;

  @NonNull
  public final ImageView samplePicture;

  @NonNull
  public final TextView startCheck;

  @NonNull
  public final TextView tipInfo;

  @NonNull
  public final TextView tips;

  /**
   * Private; its only caller is bind, after all thirteen lookups have returned non-null.
   */
  private FragmentSafetyCheckBinding(@NonNull LinearLayout rootView, @NonNull ImageView camera,
      @NonNull TextView cameraTips, @NonNull CameraView cameraView, @NonNull TextView checkType,
      @NonNull TextView countDown, @NonNull Guideline middleLine,
      @NonNull CameraOverlayLayout previewView, @NonNull View recording,
      @NonNull RectanglesView rectanglesView, @NonNull ImageView samplePicture,
      @NonNull TextView startCheck, @NonNull TextView tipInfo, @NonNull TextView tips) {
    this.rootView = rootView;
    this.camera = camera;
    this.cameraTips = cameraTips;
    this.cameraView = cameraView;
    this.checkType = checkType;
    this.countDown = countDown;
    this.middleLine = middleLine;
    this.previewView = previewView;
    this.recording = recording;
    this.rectanglesView = rectanglesView;
    this.samplePicture = samplePicture;
    this.startCheck = startCheck;
    this.tipInfo = tipInfo;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSafetyCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree; the caller places getRoot() in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSafetyCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root that bind
    // requires; with true, LayoutInflater would return parent. parent still provides layout
    // params, and attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_safety_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSafetyCheckBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is updated before every lookup, so the throw below reports the one that failed. For
    // example, when camera_view is missing, camera and cameraTips pass, id equals
    // R.id.camera_view, and the remaining ten views are not searched.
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

      // Underscored ids such as camera_view and middle_line map to camelCase fields.
      id = R.id.camera_view;
      CameraView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.checkType;
      TextView checkType = rootView.findViewById(id);
      if (checkType == null) {
        break missingId;
      }

      id = R.id.countDown;
      TextView countDown = rootView.findViewById(id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.middle_line;
      Guideline middleLine = rootView.findViewById(id);
      if (middleLine == null) {
        break missingId;
      }

      id = R.id.previewView;
      CameraOverlayLayout previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.recording;
      View recording = rootView.findViewById(id);
      if (recording == null) {
        break missingId;
      }

      id = R.id.rectanglesView;
      RectanglesView rectanglesView = rootView.findViewById(id);
      if (rectanglesView == null) {
        break missingId;
      }

      id = R.id.samplePicture;
      ImageView samplePicture = rootView.findViewById(id);
      if (samplePicture == null) {
        break missingId;
      }

      id = R.id.startCheck;
      TextView startCheck = rootView.findViewById(id);
      if (startCheck == null) {
        break missingId;
      }

      id = R.id.tipInfo;
      TextView tipInfo = rootView.findViewById(id);
      if (tipInfo == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      return new FragmentSafetyCheckBinding((LinearLayout) rootView, camera, cameraTips, cameraView,
          checkType, countDown, middleLine, previewView, recording, rectanglesView, samplePicture,
          startCheck, tipInfo, tips);
    }
    // getResourceName expands the int id into its package:type/entry name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
