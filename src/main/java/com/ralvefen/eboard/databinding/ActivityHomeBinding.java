/*
 * Binds the home screen layout to typed references for the root and its 24 child views. inflate
 * reads activity_home and passes the root to bind. bind looks up each child by id in a fixed order
 * and either returns a fully filled binding or throws with the name of the first missing id. The
 * access, duty and experiment sections follow one pattern: an expand image, a background view, a
 * constraint Group, a ConstraintLayout, and an AdapterViewFlipper or LooperRecyclerView. Beside
 * these sit a bulletin board, a container, bottom and right panels and a HomeTitleBar. The binding
 * holds nothing but these final references.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.HomeTitleBar;
import com.ralvefen.eboard.ui.widget.LooperRecyclerView;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accessExpand;

  /**
   * Typed as a plain View, so callers get only the View API for it. dutyExpandBg,
   * experimentExpandBg and bulletinBg are typed the same way.
   */
  @NonNull
  public final View accessExpandBg;

  /**
   * A ConstraintLayout Group draws nothing itself. Setting its visibility applies to every view it
   * references, so a whole set of views can be shown or hidden in one call.
   */
  @NonNull
  public final Group accessExpandGroup;

  @NonNull
  public final ConstraintLayout accessLayout;

  /**
   * An AdapterViewFlipper shows one adapter item at a time and can flip between them. dutyPerson
   * uses the same class, while experimentPerson is a LooperRecyclerView instead.
   */
  @NonNull
  public final AdapterViewFlipper accessPerson;

  @NonNull
  public final LinearLayout accessVerify;

  @NonNull
  public final LinearLayout bottomRight;

  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final View bulletinBg;

  @NonNull
  public final LooperRecyclerView bulletinBoardView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView dutyExpand;

  @NonNull
  public final View dutyExpandBg;

  @NonNull
  public final Group dutyExpandGroup;

  @NonNull
  public final ConstraintLayout dutyLayout;

  @NonNull
  public final AdapterViewFlipper dutyPerson;

  @NonNull
  public final ImageView experimentExpand;

  @NonNull
  public final View experimentExpandBg;

  @NonNull
  public final Group experimentExpandGroup;

  @NonNull
  public final ConstraintLayout experimentLayout;

  @NonNull
  public final LooperRecyclerView experimentPerson;

  @NonNull
  public final LinearLayout labDesc;

  @NonNull
  public final ConstraintLayout rightView;

  /**
   * This screen's title bar is a HomeTitleBar, whereas the guide screen binding uses TitleBar.
   */
  @NonNull
  public final HomeTitleBar titleBar;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView accessExpand,
      @NonNull View accessExpandBg, @NonNull Group accessExpandGroup,
      @NonNull ConstraintLayout accessLayout, @NonNull AdapterViewFlipper accessPerson,
      @NonNull LinearLayout accessVerify, @NonNull LinearLayout bottomRight,
      @NonNull ConstraintLayout bottomView, @NonNull View bulletinBg,
      @NonNull LooperRecyclerView bulletinBoardView,
      @NonNull FrameLayout container, @NonNull ImageView dutyExpand,
      @NonNull View dutyExpandBg, @NonNull Group dutyExpandGroup,
      @NonNull ConstraintLayout dutyLayout, @NonNull AdapterViewFlipper dutyPerson,
      @NonNull ImageView experimentExpand, @NonNull View experimentExpandBg,
      @NonNull Group experimentExpandGroup, @NonNull ConstraintLayout experimentLayout,
      @NonNull LooperRecyclerView experimentPerson, @NonNull LinearLayout labDesc,
      @NonNull ConstraintLayout rightView, @NonNull HomeTitleBar titleBar) {
    this.rootView = rootView;
    this.accessExpand = accessExpand;
    this.accessExpandBg = accessExpandBg;
    this.accessExpandGroup = accessExpandGroup;
    this.accessLayout = accessLayout;
    this.accessPerson = accessPerson;
    this.accessVerify = accessVerify;
    this.bottomRight = bottomRight;
    this.bottomView = bottomView;
    this.bulletinBg = bulletinBg;
    this.bulletinBoardView = bulletinBoardView;
    this.container = container;
    this.dutyExpand = dutyExpand;
    this.dutyExpandBg = dutyExpandBg;
    this.dutyExpandGroup = dutyExpandGroup;
    this.dutyLayout = dutyLayout;
    this.dutyPerson = dutyPerson;
    this.experimentExpand = experimentExpand;
    this.experimentExpandBg = experimentExpandBg;
    this.experimentExpandGroup = experimentExpandGroup;
    this.experimentLayout = experimentLayout;
    this.experimentPerson = experimentPerson;
    this.labDesc = labDesc;
    this.rightView = rightView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the root, not the parent, is returned. When attachToParent
    // is true, parent must be non-null because the root is then added to it with addView.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in the constructor's field order. When several views are missing, only the
      // first in this sequence is reported: with both accessLayout and dutyLayout absent, the
      // message names accessLayout.
      id = R.id.accessExpand;
      ImageView accessExpand = rootView.findViewById(id);
      if (accessExpand == null) {
        break missingId;
      }

      // Ids with underscores, such as accessExpand_bg, map to camel-case fields like
      // accessExpandBg. The lookup must use the exact resource id, not the field name.
      id = R.id.accessExpand_bg;
      View accessExpandBg = rootView.findViewById(id);
      if (accessExpandBg == null) {
        break missingId;
      }

      id = R.id.accessExpand_group;
      // findViewById is generic, so the declared local type decides the cast. A view with this id
      // that is not a Group throws a ClassCastException here instead of yielding null.
      Group accessExpandGroup = rootView.findViewById(id);
      if (accessExpandGroup == null) {
        break missingId;
      }

      id = R.id.accessLayout;
      ConstraintLayout accessLayout = rootView.findViewById(id);
      if (accessLayout == null) {
        break missingId;
      }

      id = R.id.accessPerson;
      AdapterViewFlipper accessPerson = rootView.findViewById(id);
      if (accessPerson == null) {
        break missingId;
      }

      id = R.id.accessVerify;
      LinearLayout accessVerify = rootView.findViewById(id);
      if (accessVerify == null) {
        break missingId;
      }

      id = R.id.bottom_right;
      LinearLayout bottomRight = rootView.findViewById(id);
      if (bottomRight == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      ConstraintLayout bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.bulletin_bg;
      View bulletinBg = rootView.findViewById(id);
      if (bulletinBg == null) {
        break missingId;
      }

      id = R.id.bulletinBoardView;
      LooperRecyclerView bulletinBoardView = rootView.findViewById(id);
      if (bulletinBoardView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dutyExpand;
      ImageView dutyExpand = rootView.findViewById(id);
      if (dutyExpand == null) {
        break missingId;
      }

      id = R.id.dutyExpand_bg;
      View dutyExpandBg = rootView.findViewById(id);
      if (dutyExpandBg == null) {
        break missingId;
      }

      id = R.id.dutyExpand_group;
      Group dutyExpandGroup = rootView.findViewById(id);
      if (dutyExpandGroup == null) {
        break missingId;
      }

      id = R.id.dutyLayout;
      ConstraintLayout dutyLayout = rootView.findViewById(id);
      if (dutyLayout == null) {
        break missingId;
      }

      id = R.id.dutyPerson;
      AdapterViewFlipper dutyPerson = rootView.findViewById(id);
      if (dutyPerson == null) {
        break missingId;
      }

      id = R.id.experimentExpand;
      ImageView experimentExpand = rootView.findViewById(id);
      if (experimentExpand == null) {
        break missingId;
      }

      id = R.id.experimentExpand_bg;
      View experimentExpandBg = rootView.findViewById(id);
      if (experimentExpandBg == null) {
        break missingId;
      }

      id = R.id.experimentExpand_group;
      Group experimentExpandGroup = rootView.findViewById(id);
      if (experimentExpandGroup == null) {
        break missingId;
      }

      id = R.id.experimentLayout;
      ConstraintLayout experimentLayout = rootView.findViewById(id);
      if (experimentLayout == null) {
        break missingId;
      }

      id = R.id.experimentPerson;
      LooperRecyclerView experimentPerson = rootView.findViewById(id);
      if (experimentPerson == null) {
        break missingId;
      }

      id = R.id.labDesc;
      LinearLayout labDesc = rootView.findViewById(id);
      if (labDesc == null) {
        break missingId;
      }

      id = R.id.right_view;
      ConstraintLayout rightView = rootView.findViewById(id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      HomeTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly. Many parameters
      // share a type (View, Group, ConstraintLayout, AdapterViewFlipper, LooperRecyclerView,
      // LinearLayout), so swapping two of them still compiles but binds the wrong views.
      return new ActivityHomeBinding((ConstraintLayout) rootView, accessExpand, accessExpandBg,
          accessExpandGroup, accessLayout, accessPerson, accessVerify, bottomRight, bottomView,
          bulletinBg, bulletinBoardView, container,
          dutyExpand, dutyExpandBg, dutyExpandGroup, dutyLayout, dutyPerson, experimentExpand,
          experimentExpandBg, experimentExpandGroup, experimentLayout, experimentPerson, labDesc,
          rightView, titleBar);
    }
    // Converts the numeric id of the first missing view into its resource name, so the
    // NullPointerException message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
