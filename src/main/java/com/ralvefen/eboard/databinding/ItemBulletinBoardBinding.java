/*
 * Binds the item_bulletin_board layout, whose root is itself a HomeSensorView, so no child lookup
 * is needed. bind checks for null and casts the root, and both rootView and bulletinBoard refer to
 * that same view.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.HomeSensorView;

public final class ItemBulletinBoardBinding implements ViewBinding {
  @NonNull
  private final HomeSensorView rootView;

  @NonNull
  public final HomeSensorView bulletinBoard;

  private ItemBulletinBoardBinding(@NonNull HomeSensorView rootView,
      @NonNull HomeSensorView bulletinBoard) {
    this.rootView = rootView;
    this.bulletinBoard = bulletinBoard;
  }

  @Override
  @NonNull
  public HomeSensorView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBulletinBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBulletinBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so the inflater only borrows the parent's layout parameters; a true
    // attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.item_bulletin_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBulletinBoardBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the passed view is any other type; the same object is
    // then stored in both fields.
    HomeSensorView bulletinBoard = (HomeSensorView) rootView;

    return new ItemBulletinBoardBinding((HomeSensorView) rootView, bulletinBoard);
  }
}
