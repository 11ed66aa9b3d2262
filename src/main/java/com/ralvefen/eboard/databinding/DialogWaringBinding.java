/*
 * Provides typed access to the views of the dialog_waring layout: a close image, two item text
 * views, a RecyclerView, a LinearLayout, an image and a title. A binding is created either by
 * inflate, which builds the tree from the resource and calls bind, or by bind alone on an existing
 * root. bind resolves the seven children in a fixed order and builds the binding only after all
 * are found, so no public field is ever null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class DialogWaringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView item1;

  @NonNull
  public final TextView item2;

  /**
   * Only the view is bound; bind sets no adapter or layout manager on this RecyclerView.
   */
  @NonNull
  public final RecyclerView largeWaring;

  @NonNull
  public final LinearLayout smallWaring;

  @NonNull
  public final ImageView waringImg;

  @NonNull
  public final TextView waringTitle;

  private DialogWaringBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView item1, @NonNull TextView item2, @NonNull RecyclerView largeWaring,
      @NonNull LinearLayout smallWaring, @NonNull ImageView waringImg,
      @NonNull TextView waringTitle) {
    this.rootView = rootView;
    this.close = close;
    this.item1 = item1;
    this.item2 = item2;
    this.largeWaring = largeWaring;
    this.smallWaring = smallWaring;
    this.waringImg = waringImg;
    this.waringTitle = waringTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWaringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false returns the inflated root, which bind requires. The addView below attaches it
    // afterwards when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_waring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaringBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out to report its ID.
    int id;
    // The order decides which ID is reported. With both item2 and waringImg absent, checking stops
    // at item2 and the message names item2, because the later lookups never run.
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.item1;
      TextView item1 = rootView.findViewById(id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item2;
      TextView item2 = rootView.findViewById(id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.largeWaring;
      RecyclerView largeWaring = rootView.findViewById(id);
      if (largeWaring == null) {
        break missingId;
      }

      id = R.id.smallWaring;
      LinearLayout smallWaring = rootView.findViewById(id);
      if (smallWaring == null) {
        break missingId;
      }

      id = R.id.waringImg;
      ImageView waringImg = rootView.findViewById(id);
      if (waringImg == null) {
        break missingId;
      }

      id = R.id.waringTitle;
      TextView waringTitle = rootView.findViewById(id);
      if (waringTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is another type throws
      // ClassCastException here instead of the missing-view error.
      return new DialogWaringBinding((LinearLayout) rootView, close, item1, item2, largeWaring,
          smallWaring, waringImg, waringTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
