/*
 * Binds widget_home_title_bar: a ConstraintLayout root holding a logo image, an
 * AdapterViewFlipper, a LinearLayout and a date text view. inflate creates the tree and hands it
 * to bind. bind resolves the four ids in order and either exposes them as final fields or throws
 * with the missing id's resource name.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class WidgetHomeTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logo;

  /**
   * This class sets no adapter on the flipper; that is left to whoever holds the binding.
   */
  @NonNull
  public final AdapterViewFlipper noticeFlipper;

  @NonNull
  public final LinearLayout noticeLayout;

  @NonNull
  public final TextView nowDate;

  private WidgetHomeTitleBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logo,
      @NonNull AdapterViewFlipper noticeFlipper, @NonNull LinearLayout noticeLayout,
      @NonNull TextView nowDate) {
    this.rootView = rootView;
    this.logo = logo;
    this.noticeFlipper = noticeFlipper;
    this.noticeLayout = noticeLayout;
    this.nowDate = nowDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHomeTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHomeTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation; the addView below attaches the root,
    // so attachToParent true with a null parent fails there.
    @NonNull View root = inflater.inflate(R.layout.widget_home_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHomeTitleBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go logo, noticeFlipper, noticeLayout, nowDate; a break skips the constructor call.
    // getResourceName then turns the last stored int id into a full name of the form
    // package:id/entry, such as the one for nowDate if only that view is missing.
    missingId: {
      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.noticeFlipper;
      AdapterViewFlipper noticeFlipper = rootView.findViewById(id);
      if (noticeFlipper == null) {
        break missingId;
      }

      id = R.id.noticeLayout;
      LinearLayout noticeLayout = rootView.findViewById(id);
      if (noticeLayout == null) {
        break missingId;
      }

      id = R.id.nowDate;
      TextView nowDate = rootView.findViewById(id);
      if (nowDate == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WidgetHomeTitleBarBinding((ConstraintLayout) rootView, logo, noticeFlipper,
          noticeLayout, nowDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
