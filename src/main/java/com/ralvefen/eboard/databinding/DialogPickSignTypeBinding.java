/*
 * Binds the dialog_pick_sign_type layout, exposing two LinearLayout entries, a close image, a line
 * view and a title as final fields. inflate creates the tree from the layout resource and
 * delegates to bind. bind checks that each of the five children exists before constructing the
 * binding, so a returned instance never holds a null view.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class DialogPickSignTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accessSign;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout patrolSign;

  @NonNull
  public final TextView title;

  private DialogPickSignTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accessSign, @NonNull ImageView close, @NonNull View line,
      @NonNull LinearLayout patrolSign, @NonNull TextView title) {
    this.rootView = rootView;
    this.accessSign = accessSign;
    this.close = close;
    this.line = line;
    this.patrolSign = patrolSign;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickSignTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickSignTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root. With true the inflater would
    // return parent instead, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_pick_sign_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickSignTypeBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one breaks out to report its ID.
    int id;
    // Code after this block runs only through a break, and id then still holds the ID that failed.
    // For example, a layout lacking patrolSign reports patrolSign's resource name even though
    // accessSign, close and line were found.
    missingId: {
      id = R.id.accessSign;
      LinearLayout accessSign = rootView.findViewById(id);
      if (accessSign == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.patrolSign;
      LinearLayout patrolSign = rootView.findViewById(id);
      if (patrolSign == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogPickSignTypeBinding((LinearLayout) rootView, accessSign, close, line,
          patrolSign, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
