/*
 * Binds the three views of the fragment_safety_regulation_detail layout (a PDFView, an image and a
 * text view) to final fields. inflate creates the tree and calls bind, which returns a holder only
 * if all three ids resolve under the root and throws otherwise.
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

public final class FragmentSafetyRegulationDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PDFView pdfview;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView qrTip;

  private FragmentSafetyRegulationDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull PDFView pdfview, @NonNull ImageView qrCode, @NonNull TextView qrTip) {
    this.rootView = rootView;
    this.pdfview = pdfview;
    this.qrCode = qrCode;
    this.qrTip = qrTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSafetyRegulationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSafetyRegulationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root, not parent, reaches bind. Attaching is
    // done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_safety_regulation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSafetyRegulationDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checked in the order pdfview, qrCode, qr_tip. If both qrCode and qr_tip are missing, the
    // message names qrCode, because the break happens there.
    missingId: {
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

      return new FragmentSafetyRegulationDetailBinding((ConstraintLayout) rootView, pdfview, qrCode,
          qrTip);
    }
    // Reached only through a break, with id holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
