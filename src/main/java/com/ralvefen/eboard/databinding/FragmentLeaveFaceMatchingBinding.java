/*
 * Holds direct references to the 23 child views of the fragment_leave_face_matching layout under a
 * LinearLayout root. These include a fotoapparat CameraView and RectanglesView, text and image
 * views, nested layouts, a RecyclerView, and ConstraintLayout helpers (two Groups, a Guideline and
 * a Barrier). Both inflate variants produce the root and pass it to bind, which resolves each id
 * in turn and calls the private constructor with the results in the same order. A missing view
 * stops bind with a NullPointerException naming it, so every public field of a returned binding is
 * non-null.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.view.CameraView;

public final class FragmentLeaveFaceMatchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final TextView cameraTips;

  /**
   * CameraView and RectanglesView come from the fotoapparat library. This binding only stores the
   * references; it neither starts a camera nor draws anything.
   */
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ConstraintLayout cameraViewRoot;

  @NonNull
  public final LinearLayout checkContent;

  @NonNull
  public final RecyclerView checkContentFlow;

  /**
   * A ConstraintLayout Group sets the visibility of the views it references as a set. Changing
   * visibility on checkContentGroup or singInViolationGroup therefore affects those referenced
   * views, not one widget.
   */
  @NonNull
  public final Group checkContentGroup;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final TextView expirationDate;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * middleLine here and verticalBarrier below are positioning helpers that draw nothing. They
   * still have ids that findViewById returns, so bind requires them like any visible view, and
   * removing one from the layout makes bind throw.
   */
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
  public final ConstraintLayout singInViolationContent;

  @NonNull
  public final Group singInViolationGroup;

  @NonNull
  public final TextView subjectName;

  @NonNull
  public final Barrier verticalBarrier;

  @NonNull
  public final TextView violationContent;

  /**
   * Many neighbouring parameters are TextViews (confirm, createTime, expirationDate and others),
   * so a swapped argument in bind compiles but binds the wrong widget. The argument order there
   * must track this list exactly.
   */
  private FragmentLeaveFaceMatchingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView camera, @NonNull TextView cameraTips, @NonNull CameraView cameraView,
      @NonNull ConstraintLayout cameraViewRoot, @NonNull LinearLayout checkContent,
      @NonNull RecyclerView checkContentFlow, @NonNull Group checkContentGroup,
      @NonNull TextView confirm, @NonNull TextView createTime, @NonNull TextView expirationDate,
      @NonNull LinearLayout infoLayout, @NonNull Guideline middleLine,
      @NonNull TextView personName, @NonNull ImageView personProfile,
      @NonNull RectanglesView rectanglesView, @NonNull TextView schoolNumber,
      @NonNull TextView signInTips, @NonNull TextView singInViolation,
      @NonNull ConstraintLayout singInViolationContent, @NonNull Group singInViolationGroup,
      @NonNull TextView subjectName, @NonNull Barrier verticalBarrier,
      @NonNull TextView violationContent) {
    this.rootView = rootView;
    this.camera = camera;
    this.cameraTips = cameraTips;
    this.cameraView = cameraView;
    this.cameraViewRoot = cameraViewRoot;
    this.checkContent = checkContent;
    this.checkContentFlow = checkContentFlow;
    this.checkContentGroup = checkContentGroup;
    this.confirm = confirm;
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
    this.singInViolationContent = singInViolationContent;
    this.singInViolationGroup = singInViolationGroup;
    this.subjectName = subjectName;
    this.verticalBarrier = verticalBarrier;
    this.violationContent = violationContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaveFaceMatchingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means layout_* attributes on the root LinearLayout are not turned into layout
    // params until some container adds the root with its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaveFaceMatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind sees the same root either way. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_leave_face_matching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaveFaceMatchingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.camera;
      ImageView camera = rootView.findViewById(R.id.camera);
      if (camera == null) {
        break missingId;
      }

      id = R.id.cameraTips;
      TextView cameraTips = rootView.findViewById(R.id.cameraTips);
      if (cameraTips == null) {
        break missingId;
      }

      // The id and field name differ in style here: camera_view becomes cameraView, as middle_line
      // becomes middleLine and vertical_barrier becomes verticalBarrier. A text search for the
      // field name will not find the id in the layout.
      id = R.id.camera_view;
      CameraView cameraView = rootView.findViewById(R.id.camera_view);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cameraViewRoot;
      ConstraintLayout cameraViewRoot = rootView.findViewById(R.id.cameraViewRoot);
      if (cameraViewRoot == null) {
        break missingId;
      }

      id = R.id.checkContent;
      LinearLayout checkContent = rootView.findViewById(R.id.checkContent);
      if (checkContent == null) {
        break missingId;
      }

      id = R.id.checkContentFlow;
      RecyclerView checkContentFlow = rootView.findViewById(R.id.checkContentFlow);
      if (checkContentFlow == null) {
        break missingId;
      }

      id = R.id.checkContentGroup;
      Group checkContentGroup = rootView.findViewById(R.id.checkContentGroup);
      if (checkContentGroup == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(R.id.confirm);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.createTime;
      TextView createTime = rootView.findViewById(R.id.createTime);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.expirationDate;
      TextView expirationDate = rootView.findViewById(R.id.expirationDate);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = rootView.findViewById(R.id.infoLayout);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.middle_line;
      Guideline middleLine = rootView.findViewById(R.id.middle_line);
      if (middleLine == null) {
        break missingId;
      }

      id = R.id.personName;
      TextView personName = rootView.findViewById(R.id.personName);
      if (personName == null) {
        break missingId;
      }

      id = R.id.personProfile;
      ImageView personProfile = rootView.findViewById(R.id.personProfile);
      if (personProfile == null) {
        break missingId;
      }

      id = R.id.rectanglesView;
      RectanglesView rectanglesView = rootView.findViewById(R.id.rectanglesView);
      if (rectanglesView == null) {
        break missingId;
      }

      id = R.id.schoolNumber;
      TextView schoolNumber = rootView.findViewById(R.id.schoolNumber);
      if (schoolNumber == null) {
        break missingId;
      }

      id = R.id.signInTips;
      TextView signInTips = rootView.findViewById(R.id.signInTips);
      if (signInTips == null) {
        break missingId;
      }

      id = R.id.singInViolation;
      TextView singInViolation = rootView.findViewById(R.id.singInViolation);
      if (singInViolation == null) {
        break missingId;
      }

      id = R.id.singInViolationContent;
      ConstraintLayout singInViolationContent = rootView.findViewById(R.id.singInViolationContent);
      if (singInViolationContent == null) {
        break missingId;
      }

      id = R.id.singInViolationGroup;
      Group singInViolationGroup = rootView.findViewById(R.id.singInViolationGroup);
      if (singInViolationGroup == null) {
        break missingId;
      }

      id = R.id.subjectName;
      TextView subjectName = rootView.findViewById(R.id.subjectName);
      if (subjectName == null) {
        break missingId;
      }

      id = R.id.vertical_barrier;
      Barrier verticalBarrier = rootView.findViewById(R.id.vertical_barrier);
      if (verticalBarrier == null) {
        break missingId;
      }

      id = R.id.violationContent;
      TextView violationContent = rootView.findViewById(R.id.violationContent);
      if (violationContent == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout root is another class,
      // even after all 23 lookups succeeded.
      return new FragmentLeaveFaceMatchingBinding((LinearLayout) rootView, camera, cameraTips,
          cameraView, cameraViewRoot, checkContent, checkContentFlow, checkContentGroup, confirm,
          createTime, expirationDate, infoLayout, middleLine, personName, personProfile,
          rectanglesView, schoolNumber, signInTips, singInViolation, singInViolationContent,
          singInViolationGroup, subjectName, verticalBarrier, violationContent);
    }
    // For example, if only violationContent, the last lookup, is missing, the 22 earlier views are
    // all found and id holds R.id.violationContent. The message then ends with its full resource
    // name after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
