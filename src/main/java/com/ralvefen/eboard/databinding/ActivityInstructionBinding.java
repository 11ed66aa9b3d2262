/*
 * Binds the instruction screen's layout to typed fields. inflate loads the layout without
 * attaching it, optionally adds it to a parent, then hands the root to bind. bind looks up
 * fourteen child views by ID and passes them, with the root, to the private constructor. A binding
 * therefore exists only once every view has been found, so callers can use the public fields
 * without null checks, and getRoot returns the top ConstraintLayout for placing on screen. The
 * views include a web view, two RecyclerViews, an auto-complete search input, a QR image and
 * navigation widgets.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;
import com.tencent.smtt.sdk.WebView;

public final class ActivityInstructionBinding implements ViewBinding {
  /**
   * The inflated layout's root, kept private and exposed only through getRoot; bind requires it to
   * be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView content;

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

  @NonNull
  public final TextView qrTip;

  @NonNull
  public final RecyclerView sdms;

  @NonNull
  public final ImageView sdmsImg;

  @NonNull
  public final AppCompatAutoCompleteTextView sdmsInput;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final WebView webView;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private ActivityInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RecyclerView content,
      @NonNull LinearLayout fullScreen, @NonNull ConstraintLayout leftNav,
      @NonNull NavViewCompat navView, @NonNull ProgressBar progressbar, @NonNull ImageView qrCode,
      @NonNull TextView qrTip, @NonNull RecyclerView sdms, @NonNull ImageView sdmsImg,
      @NonNull AppCompatAutoCompleteTextView sdmsInput, @NonNull LinearLayout searchLayout,
      @NonNull TitleBar titleBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.container = container;
    this.content = content;
    this.fullScreen = fullScreen;
    this.leftNav = leftNav;
    this.navView = navView;
    this.progressbar = progressbar;
    this.qrCode = qrCode;
    this.qrTip = qrTip;
    this.sdms = sdms;
    this.sdmsImg = sdmsImg;
    this.sdmsInput = sdmsInput;
    this.searchLayout = searchLayout;
    this.titleBar = titleBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so LayoutInflater ignores the root's
   * layout_* attributes because there is no parent to build layout params for.
   */
  @NonNull
  public static ActivityInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater would otherwise return
    // the parent instead of the new root, and bind needs the root. The parent is still passed so
    // the root's layout params are built for it.
    View root = inflater.inflate(R.layout.activity_instruction, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds this layout's IDs. Lookups run in field order and stop at
   * the first missing view.
   */
  @NonNull
  public static ActivityInstructionBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The labelled block lets each failed lookup jump straight to the shared error path below,
    // with id still holding the ID that failed.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      RecyclerView content = rootView.findViewById(id);
      if (content == null) {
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

      id = R.id.qr_tip;
      TextView qrTip = rootView.findViewById(id);
      if (qrTip == null) {
        break missingId;
      }

      id = R.id.sdms;
      RecyclerView sdms = rootView.findViewById(id);
      if (sdms == null) {
        break missingId;
      }

      id = R.id.sdms_img;
      ImageView sdmsImg = rootView.findViewById(id);
      if (sdmsImg == null) {
        break missingId;
      }

      id = R.id.sdmsInput;
      AppCompatAutoCompleteTextView sdmsInput = rootView.findViewById(id);
      if (sdmsInput == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityInstructionBinding((ConstraintLayout) rootView, container, content,
          fullScreen, leftNav, navView, progressbar, qrCode, qrTip, sdms, sdmsImg, sdmsInput,
          searchLayout, titleBar, webView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. For example, if only
    // the web view is absent, the message ends in :id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
