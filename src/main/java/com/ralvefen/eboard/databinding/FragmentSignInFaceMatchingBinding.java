/*
 * Provides typed references to the seventeen views of the fragment_sign_in_face_matching layout.
 * Among them are a fotoapparat CameraView and RectanglesView, text and image views, two layouts, a
 * Guideline and a Barrier. Both inflate overloads produce the tree and give its root to bind. bind
 * resolves the ids one by one and builds the holder only when all seventeen are present; otherwise
 * it throws with the name of the first missing id. The root is a LinearLayout, which getRoot
 * returns.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.view.CameraView;

public final class FragmentSignInFaceMatchingBinding implements ViewBinding {
  /**
   * A LinearLayout, matching the cast in bind; getRoot returns it with that narrowed type.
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
  public final TextView createTime;

  @NonNull
  public final TextView expirationDate;

  /**
   * Container views such as this one and violationInfo are bound like any other view, and bind
   * checks that they are present.
   */
  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final Guideline middleLine;

  @NonNull
  public final TextView personName;

  @NonNull
  public final ImageView personProfile;

  @NonNull
  public final RectanglesView rectanglesView;

  @NonNull
  public final TextView schoolNumber;

  @NonNull
  public final TextView signInTips;

  @NonNull
  public final TextView singInViolation;

  @NonNull
  public final TextView subjectName;

  /**
   * bind requires the Barrier and the Guideline just like the visible views, so removing either
   * from the layout makes bind throw.
   */
  @NonNull
  public final Barrier verticalBarrier;

  @NonNull
  public final TextView violationContent;

  @NonNull
  public final ConstraintLayout violationInfo;

  /**
   * Private; bind calls it only after all seventeen lookups succeed, passing the views in field
   * order.
   */
  private FragmentSignInFaceMatchingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView camera, @NonNull TextView cameraTips, @NonNull CameraView cameraView,
      @NonNull TextView createTime, @NonNull TextView expirationDate,
      @NonNull LinearLayout infoLayout, @NonNull Guideline middleLine,
      @NonNull TextView personName, @NonNull ImageView personProfile,
      @NonNull RectanglesView rectanglesView, @NonNull TextView schoolNumber,
      @NonNull TextView signInTips, @NonNull TextView singInViolation,
      @NonNull TextView subjectName, @NonNull Barrier verticalBarrier,
      @NonNull TextView violationContent, @NonNull ConstraintLayout violationInfo) {
    this.rootView = rootView;
    this.camera = camera;
    this.cameraTips = cameraTips;
    this.cameraView = cameraView;
    this.createTime = createTime;
    this.expirationDate = expirationDate;
    this.infoLayout = infoLayout;
    this.middleLine = middleLine;
    this.personName = personName;
    this.personProfile = personProfile;
    this.rectanglesView = rectanglesView;
    this.schoolNumber = schoolNumber;
    this.signInTips = signInTips;
    this.singInViolation = singInViolation;
    this.subjectName = subjectName;
    this.verticalBarrier = verticalBarrier;
    this.violationContent = violationContent;
    this.violationInfo = violationInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInFaceMatchingBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; add getRoot() to a container to show it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInFaceMatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that LayoutInflater returns the layout root, not parent, and bind
    // depends on that. parent still supplies layout params, and when attachToParent is true,
    // attaching through addView needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sign_in_face_matching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInFaceMatchingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is reassigned before every lookup, so a break carries the failed id out. If personName is
    // missing, seven earlier checks pass, id is R.id.personName and the other nine views are never
    // searched.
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

      // Underscored ids such as camera_view and vertical_barrier map to camelCase fields.
      // findViewById searches rootView and every descendant, so each view is found whatever
      // container holds it.
      id = R.id.camera_view;
      CameraView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.createTime;
      TextView createTime = rootView.findViewById(id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.expirationDate;
      TextView expirationDate = rootView.findViewById(id);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.middle_line;
      Guideline middleLine = rootView.findViewById(id);
      if (middleLine == null) {
        break missingId;
      }

      id = R.id.personName;
      TextView personName = rootView.findViewById(id);
      if (personName == null) {
        break missingId;
      }

      id = R.id.personProfile;
      ImageView personProfile = rootView.findViewById(id);
      if (personProfile == null) {
        break missingId;
      }

      id = R.id.rectanglesView;
      RectanglesView rectanglesView = rootView.findViewById(id);
      if (rectanglesView == null) {
        break missingId;
      }

      id = R.id.schoolNumber;
      TextView schoolNumber = rootView.findViewById(id);
      if (schoolNumber == null) {
        break missingId;
      }

      id = R.id.signInTips;
      TextView signInTips = rootView.findViewById(id);
      if (signInTips == null) {
        break missingId;
      }

      id = R.id.singInViolation;
      TextView singInViolation = rootView.findViewById(id);
      if (singInViolation == null) {
        break missingId;
      }

      id = R.id.subjectName;
      TextView subjectName = rootView.findViewById(id);
      if (subjectName == null) {
        break missingId;
      }

      id = R.id.vertical_barrier;
      Barrier verticalBarrier = rootView.findViewById(id);
      if (verticalBarrier == null) {
        break missingId;
      }

      id = R.id.violationContent;
      TextView violationContent = rootView.findViewById(id);
      if (violationContent == null) {
        break missingId;
      }

      id = R.id.violationInfo;
      ConstraintLayout violationInfo = rootView.findViewById(id);
      if (violationInfo == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root is of another
      // class, and it runs only after every lookup has succeeded.
      return new FragmentSignInFaceMatchingBinding((LinearLayout) rootView, camera, cameraTips,
          cameraView, createTime, expirationDate, infoLayout, middleLine, personName, personProfile,
          rectanglesView, schoolNumber, signInTips, singInViolation, subjectName, verticalBarrier,
          violationContent, violationInfo);
    }
    // getResourceName converts the int id into its package:type/entry name, and the failure
    // surfaces as a NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
