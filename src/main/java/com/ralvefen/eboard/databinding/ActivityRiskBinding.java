/*
 * Holds typed references to the views of the activity_risk layout, so callers avoid repeated
 * lookups and casts. Both inflate overloads inflate that layout and pass its root to bind. bind
 * looks up thirteen views by id under that root and hands them, with the root cast to
 * ConstraintLayout, to the private constructor. If any lookup returns null, bind stops and throws
 * a NullPointerException naming the missing id, so an instance exists only when every field is
 * filled. The instance keeps no other state; each field holds the view it was given.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;
import com.tencent.smtt.sdk.WebView;

public final class ActivityRiskBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as ConstraintLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout fullScreen;

  @NonNull
  public final ConstraintLayout leftNav;

  @NonNull
  public final NavViewCompat navView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final ImageView qrCode;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility changes the visibility
   * of every view it references.
   */
  @NonNull
  public final Group qrGroup;

  @NonNull
  public final TextView qrTip;

  @NonNull
  public final RecyclerView risk;

  @NonNull
  public final ImageView sdmsImg;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final FrameLayout videoFullScreen;

  /**
   * Typed as the WebView from the imported com.tencent.smtt.sdk package rather than
   * android.webkit.WebView, so its API is that SDK's.
   */
  @NonNull
  public final WebView webView;

  private ActivityRiskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout fullScreen,
      @NonNull ConstraintLayout leftNav, @NonNull NavViewCompat navView,
      @NonNull ProgressBar progressbar, @NonNull ImageView qrCode, @NonNull Group qrGroup,
      @NonNull TextView qrTip, @NonNull RecyclerView risk, @NonNull ImageView sdmsImg,
      @NonNull TitleBar titleBar, @NonNull FrameLayout videoFullScreen, @NonNull WebView webView) {
    this.rootView = rootView;
    this.container = container;
    this.fullScreen = fullScreen;
    this.leftNav = leftNav;
    this.navView = navView;
    this.progressbar = progressbar;
    this.qrCode = qrCode;
    this.qrGroup = qrGroup;
    this.qrTip = qrTip;
    this.risk = risk;
    this.sdmsImg = sdmsImg;
    this.titleBar = titleBar;
    this.videoFullScreen = videoFullScreen;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRiskBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build LayoutParams from, so the root's
    // layout_ attributes are not applied until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRiskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams for the root.
    // attachToRoot is false, so this returns the layout's own root, not the parent. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_risk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRiskBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // On a failed lookup, break leaves this block with id still holding the id that failed,
    // skipping the return and falling through to the throw.
    missingId: {
      id = R.id.container;
      // findViewById searches the root and all its descendants and returns the first match, so if
      // an id appears twice, whichever is found first is bound.
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fullScreen;
      LinearLayout fullScreen = rootView.findViewById(id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.left_nav;
      ConstraintLayout leftNav = rootView.findViewById(id);
      if (leftNav == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavViewCompat navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrGroup;
      Group qrGroup = rootView.findViewById(id);
      if (qrGroup == null) {
        break missingId;
      }

      id = R.id.qr_tip;
      TextView qrTip = rootView.findViewById(id);
      if (qrTip == null) {
        break missingId;
      }

      id = R.id.risk;
      RecyclerView risk = rootView.findViewById(id);
      if (risk == null) {
        break missingId;
      }

      id = R.id.sdms_img;
      ImageView sdmsImg = rootView.findViewById(id);
      if (sdmsImg == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.videoFullScreen;
      FrameLayout videoFullScreen = rootView.findViewById(id);
      if (videoFullScreen == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // makes this throw ClassCastException.
      return new ActivityRiskBinding((ConstraintLayout) rootView, container, fullScreen, leftNav,
          navView, progressbar, qrCode, qrGroup, qrTip, risk, sdmsImg, titleBar, videoFullScreen,
          webView);
    }
    // Example: if only webView is missing, the first twelve lookups succeed and id is
    // R.id.webView. getResourceName returns a package:id/webView name, so the message reads
    // Missing required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
