/*
 * Builds the weekly duty screen and exposes its views as typed fields. inflate creates the view
 * tree from the layout resource, and bind looks up every required view under the root. The binding
 * object keeps those views as public final fields beside the root ConstraintLayout. The views come
 * in seven numbered sets, each with a weekdayN label, a weekdayNText label, a currentWeekdayN
 * label and a dutyWeekdayN RecyclerView. There are also prev, next and personExpand images and top
 * and bottom line views. bind either returns a complete binding or throws, naming the first id it
 * could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class FragmentDutyPersonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields are set once in the constructor and never reassigned. Every one is non-null, because
   * bind refuses to build the object while any lookup returns null.
   */
  @NonNull
  public final View bottomLine;

  /**
   * The currentWeekday, dutyWeekday, weekday and weekdayText groups each run from 1 to 7. No array
   * or list of them is kept, so code that addresses a day by index has to map that index to the
   * matching field itself.
   */
  @NonNull
  public final TextView currentWeekday1;

  @NonNull
  public final TextView currentWeekday2;

  @NonNull
  public final TextView currentWeekday3;

  @NonNull
  public final TextView currentWeekday4;

  @NonNull
  public final TextView currentWeekday5;

  @NonNull
  public final TextView currentWeekday6;

  @NonNull
  public final TextView currentWeekday7;

  /**
   * Nothing here sets an adapter or layout manager on these RecyclerViews; the code that uses the
   * binding has to attach them before the lists can show anything.
   */
  @NonNull
  public final RecyclerView dutyWeekday1;

  @NonNull
  public final RecyclerView dutyWeekday2;

  @NonNull
  public final RecyclerView dutyWeekday3;

  @NonNull
  public final RecyclerView dutyWeekday4;

  @NonNull
  public final RecyclerView dutyWeekday5;

  @NonNull
  public final RecyclerView dutyWeekday6;

  @NonNull
  public final RecyclerView dutyWeekday7;

  /**
   * prev, next and personExpand are plain ImageViews with no listeners attached here, so any click
   * handling belongs to the code that uses the binding.
   */
  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView personExpand;

  @NonNull
  public final ImageView prev;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView weekday1;

  @NonNull
  public final TextView weekday1Text;

  @NonNull
  public final TextView weekday2;

  @NonNull
  public final TextView weekday2Text;

  @NonNull
  public final TextView weekday3;

  @NonNull
  public final TextView weekday3Text;

  @NonNull
  public final TextView weekday4;

  @NonNull
  public final TextView weekday4Text;

  @NonNull
  public final TextView weekday5;

  @NonNull
  public final TextView weekday5Text;

  @NonNull
  public final TextView weekday6;

  @NonNull
  public final TextView weekday6Text;

  @NonNull
  public final TextView weekday7;

  @NonNull
  public final TextView weekday7Text;

  /**
   * The constructor is private and its parameters are matched by position alone. Most of them
   * share the TextView type, so swapping two arguments in the bind call still compiles and
   * silently wires the wrong view to a field. Keep the argument list in the call below in the same
   * order as these parameters.
   */
  private FragmentDutyPersonBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull TextView currentWeekday1,
      @NonNull TextView currentWeekday2, @NonNull TextView currentWeekday3,
      @NonNull TextView currentWeekday4, @NonNull TextView currentWeekday5,
      @NonNull TextView currentWeekday6, @NonNull TextView currentWeekday7,
      @NonNull RecyclerView dutyWeekday1, @NonNull RecyclerView dutyWeekday2,
      @NonNull RecyclerView dutyWeekday3, @NonNull RecyclerView dutyWeekday4,
      @NonNull RecyclerView dutyWeekday5, @NonNull RecyclerView dutyWeekday6,
      @NonNull RecyclerView dutyWeekday7, @NonNull ImageView next,
      @NonNull ImageView personExpand, @NonNull ImageView prev, @NonNull View topLine,
      @NonNull TextView weekday1, @NonNull TextView weekday1Text, @NonNull TextView weekday2,
      @NonNull TextView weekday2Text, @NonNull TextView weekday3, @NonNull TextView weekday3Text,
      @NonNull TextView weekday4, @NonNull TextView weekday4Text, @NonNull TextView weekday5,
      @NonNull TextView weekday5Text, @NonNull TextView weekday6, @NonNull TextView weekday6Text,
      @NonNull TextView weekday7, @NonNull TextView weekday7Text) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.currentWeekday1 = currentWeekday1;
    this.currentWeekday2 = currentWeekday2;
    this.currentWeekday3 = currentWeekday3;
    this.currentWeekday4 = currentWeekday4;
    this.currentWeekday5 = currentWeekday5;
    this.currentWeekday6 = currentWeekday6;
    this.currentWeekday7 = currentWeekday7;
    this.dutyWeekday1 = dutyWeekday1;
    this.dutyWeekday2 = dutyWeekday2;
    this.dutyWeekday3 = dutyWeekday3;
    this.dutyWeekday4 = dutyWeekday4;
    this.dutyWeekday5 = dutyWeekday5;
    this.dutyWeekday6 = dutyWeekday6;
    this.dutyWeekday7 = dutyWeekday7;
    this.next = next;
    this.personExpand = personExpand;
    this.prev = prev;
    this.topLine = topLine;
    this.weekday1 = weekday1;
    this.weekday1Text = weekday1Text;
    this.weekday2 = weekday2;
    this.weekday2Text = weekday2Text;
    this.weekday3 = weekday3;
    this.weekday3Text = weekday3Text;
    this.weekday4 = weekday4;
    this.weekday4Text = weekday4Text;
    this.weekday5 = weekday5;
    this.weekday5Text = weekday5Text;
    this.weekday6 = weekday6;
    this.weekday6Text = weekday6Text;
    this.weekday7 = weekday7;
    this.weekday7Text = weekday7Text;
  }

  /**
   * Returns the root the binding was built around: the freshly inflated layout when it came from
   * inflate, or the view passed in when it came from bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and no attaching, so the caller must add getRoot()
   * to a container itself.
   */
  @NonNull
  public static FragmentDutyPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDutyPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent. Attaching afterwards means bind searches and casts the new root and not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_duty_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDutyPersonBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup leave with a single break. Leaving it skips the
    // return and reaches the throw below, with id still set to the view that failed.
    missingId: {
      // Lookups run in a fixed order starting with bottom_line, and if several views are absent
      // only the first in this order is reported. For example, with both prev and weekday3 absent,
      // the error names prev because it is looked up first.
      id = R.id.bottom_line;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.currentWeekday1;
      TextView currentWeekday1 = rootView.findViewById(id);
      if (currentWeekday1 == null) {
        break missingId;
      }

      id = R.id.currentWeekday2;
      TextView currentWeekday2 = rootView.findViewById(id);
      if (currentWeekday2 == null) {
        break missingId;
      }

      id = R.id.currentWeekday3;
      TextView currentWeekday3 = rootView.findViewById(id);
      if (currentWeekday3 == null) {
        break missingId;
      }

      id = R.id.currentWeekday4;
      TextView currentWeekday4 = rootView.findViewById(id);
      if (currentWeekday4 == null) {
        break missingId;
      }

      id = R.id.currentWeekday5;
      TextView currentWeekday5 = rootView.findViewById(id);
      if (currentWeekday5 == null) {
        break missingId;
      }

      id = R.id.currentWeekday6;
      TextView currentWeekday6 = rootView.findViewById(id);
      if (currentWeekday6 == null) {
        break missingId;
      }

      id = R.id.currentWeekday7;
      TextView currentWeekday7 = rootView.findViewById(id);
      if (currentWeekday7 == null) {
        break missingId;
      }

      // findViewById is generic, so this assignment casts the result. A view with this id that is
      // not a RecyclerView throws ClassCastException instead of taking the null path.
      id = R.id.dutyWeekday1;
      RecyclerView dutyWeekday1 = rootView.findViewById(id);
      if (dutyWeekday1 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday2;
      RecyclerView dutyWeekday2 = rootView.findViewById(id);
      if (dutyWeekday2 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday3;
      RecyclerView dutyWeekday3 = rootView.findViewById(id);
      if (dutyWeekday3 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday4;
      RecyclerView dutyWeekday4 = rootView.findViewById(id);
      if (dutyWeekday4 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday5;
      RecyclerView dutyWeekday5 = rootView.findViewById(id);
      if (dutyWeekday5 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday6;
      RecyclerView dutyWeekday6 = rootView.findViewById(id);
      if (dutyWeekday6 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday7;
      RecyclerView dutyWeekday7 = rootView.findViewById(id);
      if (dutyWeekday7 == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.personExpand;
      ImageView personExpand = rootView.findViewById(id);
      if (personExpand == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageView prev = rootView.findViewById(id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = rootView.findViewById(id);
      if (topLine == null) {
        break missingId;
      }

      // findViewById matches the root itself and searches its whole subtree. If an id occurs more
      // than once, the result is whichever match the search reaches first, which may not be the
      // intended view.
      id = R.id.weekday1;
      TextView weekday1 = rootView.findViewById(id);
      if (weekday1 == null) {
        break missingId;
      }

      id = R.id.weekday1Text;
      TextView weekday1Text = rootView.findViewById(id);
      if (weekday1Text == null) {
        break missingId;
      }

      id = R.id.weekday2;
      TextView weekday2 = rootView.findViewById(id);
      if (weekday2 == null) {
        break missingId;
      }

      id = R.id.weekday2Text;
      TextView weekday2Text = rootView.findViewById(id);
      if (weekday2Text == null) {
        break missingId;
      }

      id = R.id.weekday3;
      TextView weekday3 = rootView.findViewById(id);
      if (weekday3 == null) {
        break missingId;
      }

      id = R.id.weekday3Text;
      TextView weekday3Text = rootView.findViewById(id);
      if (weekday3Text == null) {
        break missingId;
      }

      id = R.id.weekday4;
      TextView weekday4 = rootView.findViewById(id);
      if (weekday4 == null) {
        break missingId;
      }

      id = R.id.weekday4Text;
      TextView weekday4Text = rootView.findViewById(id);
      if (weekday4Text == null) {
        break missingId;
      }

      id = R.id.weekday5;
      TextView weekday5 = rootView.findViewById(id);
      if (weekday5 == null) {
        break missingId;
      }

      id = R.id.weekday5Text;
      TextView weekday5Text = rootView.findViewById(id);
      if (weekday5Text == null) {
        break missingId;
      }

      id = R.id.weekday6;
      TextView weekday6 = rootView.findViewById(id);
      if (weekday6 == null) {
        break missingId;
      }

      id = R.id.weekday6Text;
      TextView weekday6Text = rootView.findViewById(id);
      if (weekday6Text == null) {
        break missingId;
      }

      id = R.id.weekday7;
      TextView weekday7 = rootView.findViewById(id);
      if (weekday7 == null) {
        break missingId;
      }

      id = R.id.weekday7Text;
      TextView weekday7Text = rootView.findViewById(id);
      if (weekday7Text == null) {
        break missingId;
      }

      // This is reached only after all thirty-three lookups succeed. The cast assumes the bound
      // root is a ConstraintLayout and throws ClassCastException otherwise. The argument order
      // must mirror the constructor's parameters.
      return new FragmentDutyPersonBinding((ConstraintLayout) rootView, bottomLine,
          currentWeekday1, currentWeekday2, currentWeekday3, currentWeekday4, currentWeekday5,
          currentWeekday6, currentWeekday7, dutyWeekday1, dutyWeekday2, dutyWeekday3, dutyWeekday4,
          dutyWeekday5, dutyWeekday6, dutyWeekday7, next, personExpand, prev, topLine, weekday1,
          weekday1Text, weekday2, weekday2Text, weekday3, weekday3Text, weekday4, weekday4Text,
          weekday5, weekday5Text, weekday6, weekday6Text, weekday7, weekday7Text);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. The
    // error surfaces as a NullPointerException carrying that name, so callers that catch by type
    // should expect it rather than a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
