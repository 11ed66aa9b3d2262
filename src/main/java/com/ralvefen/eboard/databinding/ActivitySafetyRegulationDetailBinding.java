/*
 * Binds the twelve views of the activity_safety_regulation_detail layout. These are back and home
 * text, image and layout views, a countdown text, a PDFView, a QR image with tip text, a title
 * container and title text. Inflating goes through bind, which finds each view by id beneath the
 * given root. It then either builds the instance with all twelve or throws a NullPointerException
 * for the first one it cannot find.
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
import com.joanzapata.pdfview.PDFView;

public final class ActivitySafetyRegulationDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final TextView home;

  @NonNull
  public final ImageView homeImage;

  @NonNull
  public final ConstraintLayout homeLayout;

  /**
   * The PDFView class comes from the imported com.joanzapata.pdfview library. The binding only
   * stores the reference, so loading a document is up to the code that uses this field.
   */
  @NonNull
  public final PDFView pdfview;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView qrTip;

  /**
   * The other bindings type the titleBar id as TitleBar, but this layout uses a plain
   * ConstraintLayout, so TitleBar methods are not available on it.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView titleText;

  private ActivitySafetyRegulationDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView back, @NonNull ImageView backImage, @NonNull ConstraintLayout backLayout,
      @NonNull TextView countDown, @NonNull TextView home, @NonNull ImageView homeImage,
      @NonNull ConstraintLayout homeLayout, @NonNull PDFView pdfview, @NonNull ImageView qrCode,
      @NonNull TextView qrTip, @NonNull ConstraintLayout titleBar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.back = back;
    this.backImage = backImage;
    this.backLayout = backLayout;
    this.countDown = countDown;
    this.home = home;
    this.homeImage = homeImage;
    this.homeLayout = homeLayout;
    this.pdfview = pdfview;
    this.qrCode = qrCode;
    this.qrTip = qrTip;
    this.titleBar = titleBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySafetyRegulationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root unattached and without parent-built LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafetyRegulationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; with attachToRoot false, the inflated root is what
    // reaches bind. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_safety_regulation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySafetyRegulationDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each miss breaks out of this block with id naming the missing view; only a full set of
    // twelve reaches the return.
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

      id = R.id.pdfview;
      PDFView pdfview = rootView.findViewById(id);
      if (pdfview == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qr_tip;
      TextView qrTip = rootView.findViewById(id);
      if (qrTip == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Example: if qrTip is missing, nine lookups succeed and the tenth breaks out, so titleBar
      // and titleText are never looked up. The cast here also requires the layout root to be a
      // ConstraintLayout.
      return new ActivitySafetyRegulationDetailBinding((ConstraintLayout) rootView, back, backImage,
          backLayout, countDown, home, homeImage, homeLayout, pdfview, qrCode, qrTip, titleBar,
          titleText);
    }
    // For a missing titleText, this yields a name of the form package:id/titleText, appended to
    // the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
