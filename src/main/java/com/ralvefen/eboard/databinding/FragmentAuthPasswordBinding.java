/*
 * Builds the password-entry screen and exposes its views as typed fields. inflate creates the view
 * tree. bind looks up the clear text, confirm button, input field and input background under the
 * root. The resulting object returns those four views together with the root ConstraintLayout.
 * bind either returns a binding with every field set or throws, so callers never get a partly
 * filled instance.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class FragmentAuthPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clear;

  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText input;

  @NonNull
  public final View inputBg;

  private FragmentAuthPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull TextView clear,
      @NonNull Button confirm, @NonNull EditText input, @NonNull View inputBg) {
    this.rootView = rootView;
    this.clear = clear;
    this.confirm = confirm;
    this.input = input;
    this.inputBg = inputBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it, and
    // attaching is done by hand below. With attachToParent true and a null parent, the call fails
    // at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_auth_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.clear;
      TextView clear = rootView.findViewById(id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_bg;
      View inputBg = rootView.findViewById(id);
      if (inputBg == null) {
        break missingId;
      }

      // This is reached only after all four lookups succeed. The cast throws ClassCastException if
      // the view given to bind is not a ConstraintLayout.
      return new FragmentAuthPasswordBinding((ConstraintLayout) rootView, clear, confirm, input,
          inputBg);
    }
    // Each break leaves before the next assignment, so id still holds the first lookup that
    // returned null, and the lookups after it are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
