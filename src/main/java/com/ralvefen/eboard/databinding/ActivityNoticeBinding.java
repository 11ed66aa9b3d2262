/*
 * Binds the activity_notice layout: two RadioButtons, a RadioGroup, a NavViewCompat, a TitleBar
 * and a ViewPager, plus the ConstraintLayout root. inflate builds the tree and hands its root to
 * bind. bind looks up each id in turn and fails on the first missing one, so only a full set
 * reaches the private constructor.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivityNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Whether this RadioButton sits inside tabLabel depends on the layout; bind does not check it.
   */
  @NonNull
  public final RadioButton messageLabel;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final RadioButton reformLabel;

  /**
   * A RadioGroup lets at most one of its RadioButton children be checked at a time.
   */
  @NonNull
  public final RadioGroup tabLabel;

  @NonNull
  public final TitleBar titleBar;

  /**
   * This is the androidx ViewPager, not ViewPager2, so any adapter set on it must be a
   * PagerAdapter.
   */
  @NonNull
  public final ViewPager viewPager;

  private ActivityNoticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton messageLabel, @NonNull NavViewCompat navView,
      @NonNull RadioButton reformLabel, @NonNull RadioGroup tabLabel, @NonNull TitleBar titleBar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.messageLabel = messageLabel;
    this.navView = navView;
    this.reformLabel = reformLabel;
    this.tabLabel = tabLabel;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. Attaching stays false so that the inflated root, not
    // the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoticeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported in the exception.
    int id;
    missingId: {
      id = R.id.messageLabel;
      RadioButton messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.reformLabel;
      RadioButton reformLabel = rootView.findViewById(id);
      if (reformLabel == null) {
        break missingId;
      }

      id = R.id.tabLabel;
      RadioGroup tabLabel = rootView.findViewById(id);
      if (tabLabel == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityNoticeBinding((ConstraintLayout) rootView, messageLabel, navView,
          reformLabel, tabLabel, titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the full resource name, ending in id/viewPager for
    // example, so the missing view can be identified from the message alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
