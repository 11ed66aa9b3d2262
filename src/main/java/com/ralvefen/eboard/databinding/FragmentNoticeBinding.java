/*
 * Gives typed, non-null references to the seven child views of the fragment_notice layout, so
 * callers need no lookups of their own. Either inflate overload builds the view tree and passes
 * its root to bind. bind looks each view up by id and builds the holder only if all seven are
 * found; otherwise it throws, naming the first missing id. The fields are final, so a holder keeps
 * pointing at the views it was bound to.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class FragmentNoticeBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so a layout with a root of another class fails there
   * with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView acceptPerson;

  @NonNull
  public final TextView issuePerson;

  @NonNull
  public final TextView issueTime;

  @NonNull
  public final ImageView next;

  @NonNull
  public final TextView noticeContent;

  @NonNull
  public final TextView noticeTitle;

  @NonNull
  public final ImageView prev;

  private FragmentNoticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView acceptPerson, @NonNull TextView issuePerson, @NonNull TextView issueTime,
      @NonNull ImageView next, @NonNull TextView noticeContent, @NonNull TextView noticeTitle,
      @NonNull ImageView prev) {
    this.rootView = rootView;
    this.acceptPerson = acceptPerson;
    this.issuePerson = issuePerson;
    this.issueTime = issueTime;
    this.next = next;
    this.noticeContent = noticeContent;
    this.noticeTitle = noticeTitle;
    this.prev = prev;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because LayoutInflater would then return parent
    // instead of the layout root that bind needs; parent still supplies layout params. When
    // attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoticeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the view that failed. If
    // noticeTitle is absent, five checks pass, id is R.id.noticeTitle and prev is never searched.
    missingId: {
      id = R.id.acceptPerson;
      TextView acceptPerson = rootView.findViewById(id);
      if (acceptPerson == null) {
        break missingId;
      }

      id = R.id.issuePerson;
      TextView issuePerson = rootView.findViewById(id);
      if (issuePerson == null) {
        break missingId;
      }

      id = R.id.issueTime;
      TextView issueTime = rootView.findViewById(id);
      if (issueTime == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.noticeContent;
      TextView noticeContent = rootView.findViewById(id);
      if (noticeContent == null) {
        break missingId;
      }

      id = R.id.noticeTitle;
      TextView noticeTitle = rootView.findViewById(id);
      if (noticeTitle == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageView prev = rootView.findViewById(id);
      if (prev == null) {
        break missingId;
      }

      return new FragmentNoticeBinding((ConstraintLayout) rootView, acceptPerson, issuePerson,
          issueTime, next, noticeContent, noticeTitle, prev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
