/*
 * Binds the full-screen HTML page layout. inflate reads activity_html_full_screen, and bind looks
 * up twelve child views by id. bind returns a binding only when all twelve are present; otherwise
 * it throws with the name of the first missing id. The page itself is a WebView from the
 * com.tencent.smtt.sdk package rather than android.webkit. Alongside it are a progress bar, a
 * full-screen video container, a countdown text, back and home text, image and layout views, and a
 * title bar with its own text view.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.tencent.smtt.sdk.WebView;

public final class ActivityHtmlFullScreenBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the inflated root to that class. getRoot returns
   * it.
   */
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

  @NonNull
  public final ProgressBar progressbar;

  /**
   * In this layout the title bar is a plain ConstraintLayout, so the binding offers only
   * ConstraintLayout methods for it. Its text is reached through the separate titleText field.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout videoFullScreen;

  @NonNull
  public final WebView webView;

  private ActivityHtmlFullScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back,
      @NonNull ImageView backImage, @NonNull ConstraintLayout backLayout,
      @NonNull TextView countDown, @NonNull TextView home, @NonNull ImageView homeImage,
      @NonNull ConstraintLayout homeLayout, @NonNull ProgressBar progressbar,
      @NonNull ConstraintLayout titleBar, @NonNull TextView titleText,
      @NonNull FrameLayout videoFullScreen, @NonNull WebView webView) {
    this.rootView = rootView;
    this.back = back;
    this.backImage = backImage;
    this.backLayout = backLayout;
    this.countDown = countDown;
    this.home = home;
    this.homeImage = homeImage;
    this.homeLayout = homeLayout;
    this.progressbar = progressbar;
    this.titleBar = titleBar;
    this.titleText = titleText;
    this.videoFullScreen = videoFullScreen;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHtmlFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHtmlFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the root itself, with layout
    // params taken from parent if one is given. The root is then added by hand, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_html_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHtmlFullScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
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

      id = R.id.progressbar;
      ProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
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

      id = R.id.videoFullScreen;
      FrameLayout videoFullScreen = rootView.findViewById(id);
      if (videoFullScreen == null) {
        break missingId;
      }

      id = R.id.webView;
      // The view with this id must be an instance of the com.tencent.smtt.sdk WebView. A platform
      // WebView there fails the implicit cast with a ClassCastException rather than being reported
      // as missing.
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // rootView, backLayout, homeLayout and titleBar are all ConstraintLayouts, and several
      // arguments are TextViews or ImageViews. The order must therefore follow the constructor
      // exactly, since a swap still compiles but binds the wrong views.
      return new ActivityHtmlFullScreenBinding((ConstraintLayout) rootView, back, backImage,
          backLayout, countDown, home, homeImage, homeLayout, progressbar, titleBar, titleText,
          videoFullScreen, webView);
    }
    // Resolves the id of the first view not found into its resource name, so the thrown message
    // names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
