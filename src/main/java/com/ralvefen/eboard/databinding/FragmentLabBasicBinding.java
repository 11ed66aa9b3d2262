/*
 * Builds the lab information screen and exposes its views as typed fields. inflate creates the
 * view tree, bind finds twenty required views under the root, and the binding keeps them as public
 * final fields next to the root ConstraintLayout. The views include text labels such as building,
 * address, subjectName, dangerLevel and dangerName. There are also three RecyclerViews, two
 * ImageViews, a nested ConstraintLayout, a LinearLayout, a Barrier and several plain View lines.
 * bind returns a complete binding or throws, naming the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class FragmentLabBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView building;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final TextView dangerLevel;

  @NonNull
  public final TextView dangerName;

  @NonNull
  public final View hMiddleLine;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout labLevelInfo;

  @NonNull
  public final RecyclerView labSafePerson;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final RecyclerView specialFlipper;

  @NonNull
  public final TextView subjectName;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView topEboard;

  @NonNull
  public final View topHLine1;

  @NonNull
  public final View topHLine2;

  /**
   * topView is a ConstraintLayout inside the root. Because bind searches the whole subtree, views
   * placed inside it are found the same way as direct children.
   */
  @NonNull
  public final ConstraintLayout topView;

  /**
   * vBarrier is a ConstraintLayout Barrier helper, which places itself from the views it
   * references. Holding it here gives code access to that helper rather than to a content view.
   */
  @NonNull
  public final Barrier vBarrier;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  /**
   * Parameters are positional and several share a type, so the bind call must list the views in
   * this exact order. Swapping two TextViews there compiles without error and mislabels them.
   */
  private FragmentLabBasicBinding(@NonNull ConstraintLayout rootView, @NonNull TextView address,
      @NonNull TextView building, @NonNull RecyclerView content, @NonNull TextView dangerLevel,
      @NonNull TextView dangerName, @NonNull View hMiddleLine, @NonNull ImageView imageView,
      @NonNull LinearLayout labLevelInfo, @NonNull RecyclerView labSafePerson,
      @NonNull ImageView qrCode, @NonNull RecyclerView specialFlipper,
      @NonNull TextView subjectName, @NonNull TextView textView, @NonNull TextView topEboard,
      @NonNull View topHLine1, @NonNull View topHLine2, @NonNull ConstraintLayout topView,
      @NonNull Barrier vBarrier, @NonNull View vLine1, @NonNull View vLine2) {
    this.rootView = rootView;
    this.address = address;
    this.building = building;
    this.content = content;
    this.dangerLevel = dangerLevel;
    this.dangerName = dangerName;
    this.hMiddleLine = hMiddleLine;
    this.imageView = imageView;
    this.labLevelInfo = labLevelInfo;
    this.labSafePerson = labSafePerson;
    this.qrCode = qrCode;
    this.specialFlipper = specialFlipper;
    this.subjectName = subjectName;
    this.textView = textView;
    this.topEboard = topEboard;
    this.topHLine1 = topHLine1;
    this.topHLine2 = topHLine2;
    this.topView = topView;
    this.vBarrier = vBarrier;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLabBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLabBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to addView so that the inflater returns the layout's own root,
    // which is what bind expects. With attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_lab_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLabBasicBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block gives each failed lookup one exit. A break skips the return below and
    // falls through to the throw, with id still set to the view that failed.
    missingId: {
      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.building;
      TextView building = rootView.findViewById(id);
      if (building == null) {
        break missingId;
      }

      id = R.id.content;
      RecyclerView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dangerLevel;
      TextView dangerLevel = rootView.findViewById(id);
      if (dangerLevel == null) {
        break missingId;
      }

      id = R.id.dangerName;
      TextView dangerName = rootView.findViewById(id);
      if (dangerName == null) {
        break missingId;
      }

      id = R.id.h_middle_line;
      View hMiddleLine = rootView.findViewById(id);
      if (hMiddleLine == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.labLevelInfo;
      LinearLayout labLevelInfo = rootView.findViewById(id);
      if (labLevelInfo == null) {
        break missingId;
      }

      id = R.id.labSafePerson;
      RecyclerView labSafePerson = rootView.findViewById(id);
      if (labSafePerson == null) {
        break missingId;
      }

      // If a view is found under this id but is of a different class, this assignment throws
      // ClassCastException, because findViewById infers its return type from the variable.
      id = R.id.qrCode;
      ImageView qrCode = rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.specialFlipper;
      RecyclerView specialFlipper = rootView.findViewById(id);
      if (specialFlipper == null) {
        break missingId;
      }

      id = R.id.subjectName;
      TextView subjectName = rootView.findViewById(id);
      if (subjectName == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.top_eboard;
      TextView topEboard = rootView.findViewById(id);
      if (topEboard == null) {
        break missingId;
      }

      id = R.id.top_h_line1;
      View topHLine1 = rootView.findViewById(id);
      if (topHLine1 == null) {
        break missingId;
      }

      id = R.id.top_h_line2;
      View topHLine2 = rootView.findViewById(id);
      if (topHLine2 == null) {
        break missingId;
      }

      // The nested ConstraintLayout is fetched like any other view and is not used as the search
      // root, so the lookups before and after it still run against rootView.
      id = R.id.top_view;
      ConstraintLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.v_barrier;
      Barrier vBarrier = rootView.findViewById(id);
      if (vBarrier == null) {
        break missingId;
      }

      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = rootView.findViewById(id);
      if (vLine2 == null) {
        break missingId;
      }

      // This is reached only after all twenty lookups succeed. The cast of rootView to
      // ConstraintLayout throws ClassCastException if bind was handed some other kind of root.
      return new FragmentLabBasicBinding((ConstraintLayout) rootView, address, building, content,
          dangerLevel, dangerName, hMiddleLine, imageView, labLevelInfo, labSafePerson, qrCode,
          specialFlipper, subjectName, textView, topEboard, topHLine1, topHLine2, topView,
          vBarrier, vLine1, vLine2);
    }
    // Only the first absent view in lookup order is reported. For example, if both qrCode and
    // v_line2 were absent, the message names qrCode because it is searched earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
