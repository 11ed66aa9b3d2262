/*
 * Binds widget_nav_view, a LinearLayout root with two text views looked up by id. inflate creates
 * the tree and passes it to bind. bind returns the binding or throws naming the first id not
 * found.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class WidgetNavViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView location;

  /**
   * This TextView comes from the layout's parent id; it is unrelated to the ViewGroup parent
   * argument of inflate.
   */
  @NonNull
  public final TextView parent;

  private WidgetNavViewBinding(@NonNull LinearLayout rootView, @NonNull TextView location,
      @NonNull TextView parent) {
    this.rootView = rootView;
    this.location = location;
    this.parent = parent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNavViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNavViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; the addView below attaches the root, so a true flag
    // needs a non-null parent.
    @NonNull View root = inflater.inflate(R.layout.widget_nav_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNavViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run location, then parent. id is set before each one, so a missing parent view is
    // reported by its own name even though location was found.
    missingId: {
      id = R.id.location;
      TextView location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = R.id.parent;
      TextView parent = rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new WidgetNavViewBinding((LinearLayout) rootView, location, parent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
