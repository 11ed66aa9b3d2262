/*
 * Binds the widget_title_bar layout to typed fields. inflate creates the view tree, and bind looks
 * up the nine child views by ID and wraps them together with the root. Every field is final and
 * non-null once bind returns, because bind throws rather than building a partial binding. The root
 * view must be a ConstraintLayout, since bind casts it.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class WidgetTitleBarBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view inflate created or the one passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final AdapterViewFlipper noticeFlipper;

  @NonNull
  public final LinearLayout noticeLayout;

  @NonNull
  public final TextView nowDate;

  @NonNull
  public final TextView person;

  @NonNull
  public final ImageView personImg;

  @NonNull
  public final TextView subName;

  @NonNull
  public final Group userGroup;

  private WidgetTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countDown, @NonNull ImageView logo,
      @NonNull AdapterViewFlipper noticeFlipper, @NonNull LinearLayout noticeLayout,
      @NonNull TextView nowDate, @NonNull TextView person, @NonNull ImageView personImg,
      @NonNull TextView subName, @NonNull Group userGroup) {
    this.rootView = rootView;
    this.countDown = countDown;
    this.logo = logo;
    this.noticeFlipper = noticeFlipper;
    this.noticeLayout = noticeLayout;
    this.nowDate = nowDate;
    this.person = person;
    this.personImg = personImg;
    this.subName = subName;
    this.userGroup = userGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root is created without a container to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view afterwards. When attachToParent is true,
    // parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.widget_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTitleBarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of missingId leaves id
    // naming the first view that was not found. Lookups stop at the first miss.
    missingId: {
      id = R.id.countDown;
      TextView countDown = rootView.findViewById(id);
      if (countDown == null) {
        break missingId;
      }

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

      id = R.id.person;
      TextView person = rootView.findViewById(id);
      if (person == null) {
        break missingId;
      }

      id = R.id.personImg;
      ImageView personImg = rootView.findViewById(id);
      if (personImg == null) {
        break missingId;
      }

      id = R.id.subName;
      TextView subName = rootView.findViewById(id);
      if (subName == null) {
        break missingId;
      }

      id = R.id.user_group;
      Group userGroup = rootView.findViewById(id);
      if (userGroup == null) {
        break missingId;
      }

      // Reached only when all nine views were found. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new WidgetTitleBarBinding((ConstraintLayout) rootView, countDown, logo, noticeFlipper,
          noticeLayout, nowDate, person, personImg, subName, userGroup);
    }
    // Converts the missing view's ID into its full resource name, so the NullPointerException
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
