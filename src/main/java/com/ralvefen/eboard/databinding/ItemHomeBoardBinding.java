/*
 * Binds the item_home_board layout, whose root is an ItemBoardView; bind only null-checks and
 * casts that root, storing the same view as both rootView and bulletinBoard.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.ItemBoardView;

public final class ItemHomeBoardBinding implements ViewBinding {
  @NonNull
  private final ItemBoardView rootView;

  @NonNull
  public final ItemBoardView bulletinBoard;

  private ItemHomeBoardBinding(@NonNull ItemBoardView rootView,
      @NonNull ItemBoardView bulletinBoard) {
    this.rootView = rootView;
    this.bulletinBoard = bulletinBoard;
  }

  @Override
  @NonNull
  public ItemBoardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; addView below attaches the root and throws if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.item_home_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeBoardBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById is used because the needed view is the root itself; a root of another type
    // fails here with ClassCastException.
    ItemBoardView bulletinBoard = (ItemBoardView) rootView;

    return new ItemHomeBoardBinding((ItemBoardView) rootView, bulletinBoard);
  }
}
