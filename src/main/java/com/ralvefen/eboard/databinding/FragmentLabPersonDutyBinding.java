/*
 * Holds direct references to the 32 child views of the fragment_lab_person_duty layout under its
 * ConstraintLayout root. These are two line views, prev and next ImageViews, and seven numbered
 * sets, each made of a currentWeekday TextView, a dutyWeekday RecyclerView and a
 * weekday/weekdayText TextView pair. Both inflate variants inflate the layout and hand the root to
 * bind, which resolves every id once in a fixed sequence and passes the results by position to the
 * private constructor. A binding exists only when all 32 views were found; otherwise bind throws
 * before any object is made, so callers never see a partly filled binding.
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

public final class FragmentLabPersonDutyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so the lookup accepts whatever view class the layout uses for
   * bottom_line; topLine below is handled the same way.
   */
  @NonNull
  public final View bottomLine;

  /**
   * currentWeekday1 to currentWeekday7 share their numeric suffix with dutyWeekday1 to 7 and with
   * the weekday/weekdayText pairs. No array ties the sets together, so code working per index has
   * to name each field explicitly.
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
   * Seven independent RecyclerViews, one per suffix. Any adapter or layout manager has to be
   * attached to each of the seven separately, because nothing here shares them.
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

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView prev;

  @NonNull
  public final View topLine;

  /**
   * weekdayN and weekdayNText are two distinct TextViews per suffix, and they are looked up and
   * passed in alternating order: weekday1, weekday1Text, weekday2, and so on.
   */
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
   * Most view parameters are TextViews lying next to other TextViews, so swapping two arguments in
   * the call from bind still compiles but wires the wrong view to a field. This parameter order
   * and the argument order in bind must stay identical.
   */
  private FragmentLabPersonDutyBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull TextView currentWeekday1, @NonNull TextView currentWeekday2,
      @NonNull TextView currentWeekday3, @NonNull TextView currentWeekday4,
      @NonNull TextView currentWeekday5, @NonNull TextView currentWeekday6,
      @NonNull TextView currentWeekday7, @NonNull RecyclerView dutyWeekday1,
      @NonNull RecyclerView dutyWeekday2, @NonNull RecyclerView dutyWeekday3,
      @NonNull RecyclerView dutyWeekday4, @NonNull RecyclerView dutyWeekday5,
      @NonNull RecyclerView dutyWeekday6, @NonNull RecyclerView dutyWeekday7,
      @NonNull ImageView next, @NonNull ImageView prev, @NonNull View topLine,
      @NonNull TextView weekday1, @NonNull TextView weekday1Text, @NonNull TextView weekday2,
      @NonNull TextView weekday2Text, @NonNull TextView weekday3, @NonNull TextView weekday3Text,
      @NonNull TextView weekday4, @NonNull TextView weekday4Text, @NonNull TextView weekday5,
      @NonNull TextView weekday5Text, @NonNull TextView weekday6, @NonNull TextView weekday6Text,
      @NonNull TextView weekday7, @NonNull TextView weekday7Text) {
    // Plain assignments with no checks of their own; the constructor relies on bind having already
    // rejected any missing view.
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLabPersonDutyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so layout_*
    // attributes on the root element are not applied. A container that later adds the root
    // supplies its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLabPersonDutyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches manually below, so the same bind call runs
    // whether or not the root was added. With attachToParent true, a null parent fails inside
    // addView.
    View root = inflater.inflate(R.layout.fragment_lab_person_duty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLabPersonDutyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before searching the whole subtree of rootView with findViewById, so at
    // any break id always holds the id that just came back null. Example: if every view through
    // top_line is found but weekday1 is missing, the break follows id = R.id.weekday1, the
    // exception names weekday1, and nothing after it is looked up.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = rootView.findViewById(R.id.bottom_line);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.currentWeekday1;
      TextView currentWeekday1 = rootView.findViewById(R.id.currentWeekday1);
      if (currentWeekday1 == null) {
        break missingId;
      }

      id = R.id.currentWeekday2;
      TextView currentWeekday2 = rootView.findViewById(R.id.currentWeekday2);
      if (currentWeekday2 == null) {
        break missingId;
      }

      id = R.id.currentWeekday3;
      TextView currentWeekday3 = rootView.findViewById(R.id.currentWeekday3);
      if (currentWeekday3 == null) {
        break missingId;
      }

      id = R.id.currentWeekday4;
      TextView currentWeekday4 = rootView.findViewById(R.id.currentWeekday4);
      if (currentWeekday4 == null) {
        break missingId;
      }

      id = R.id.currentWeekday5;
      TextView currentWeekday5 = rootView.findViewById(R.id.currentWeekday5);
      if (currentWeekday5 == null) {
        break missingId;
      }

      id = R.id.currentWeekday6;
      TextView currentWeekday6 = rootView.findViewById(R.id.currentWeekday6);
      if (currentWeekday6 == null) {
        break missingId;
      }

      id = R.id.currentWeekday7;
      TextView currentWeekday7 = rootView.findViewById(R.id.currentWeekday7);
      if (currentWeekday7 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday1;
      RecyclerView dutyWeekday1 = rootView.findViewById(R.id.dutyWeekday1);
      if (dutyWeekday1 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday2;
      RecyclerView dutyWeekday2 = rootView.findViewById(R.id.dutyWeekday2);
      if (dutyWeekday2 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday3;
      RecyclerView dutyWeekday3 = rootView.findViewById(R.id.dutyWeekday3);
      if (dutyWeekday3 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday4;
      RecyclerView dutyWeekday4 = rootView.findViewById(R.id.dutyWeekday4);
      if (dutyWeekday4 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday5;
      RecyclerView dutyWeekday5 = rootView.findViewById(R.id.dutyWeekday5);
      if (dutyWeekday5 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday6;
      RecyclerView dutyWeekday6 = rootView.findViewById(R.id.dutyWeekday6);
      if (dutyWeekday6 == null) {
        break missingId;
      }

      id = R.id.dutyWeekday7;
      RecyclerView dutyWeekday7 = rootView.findViewById(R.id.dutyWeekday7);
      if (dutyWeekday7 == null) {
        break missingId;
      }

      // next and prev come after all seven dutyWeekday lists in the search order. A layout missing
      // both a dutyWeekday list and next therefore reports the dutyWeekday id.
      id = R.id.next;
      ImageView next = rootView.findViewById(R.id.next);
      if (next == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageView prev = rootView.findViewById(R.id.prev);
      if (prev == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = rootView.findViewById(R.id.top_line);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.weekday1;
      TextView weekday1 = rootView.findViewById(R.id.weekday1);
      if (weekday1 == null) {
        break missingId;
      }

      id = R.id.weekday1Text;
      TextView weekday1Text = rootView.findViewById(R.id.weekday1Text);
      if (weekday1Text == null) {
        break missingId;
      }

      id = R.id.weekday2;
      TextView weekday2 = rootView.findViewById(R.id.weekday2);
      if (weekday2 == null) {
        break missingId;
      }

      id = R.id.weekday2Text;
      TextView weekday2Text = rootView.findViewById(R.id.weekday2Text);
      if (weekday2Text == null) {
        break missingId;
      }

      id = R.id.weekday3;
      TextView weekday3 = rootView.findViewById(R.id.weekday3);
      if (weekday3 == null) {
        break missingId;
      }

      id = R.id.weekday3Text;
      TextView weekday3Text = rootView.findViewById(R.id.weekday3Text);
      if (weekday3Text == null) {
        break missingId;
      }

      id = R.id.weekday4;
      TextView weekday4 = rootView.findViewById(R.id.weekday4);
      if (weekday4 == null) {
        break missingId;
      }

      id = R.id.weekday4Text;
      TextView weekday4Text = rootView.findViewById(R.id.weekday4Text);
      if (weekday4Text == null) {
        break missingId;
      }

      id = R.id.weekday5;
      TextView weekday5 = rootView.findViewById(R.id.weekday5);
      if (weekday5 == null) {
        break missingId;
      }

      id = R.id.weekday5Text;
      TextView weekday5Text = rootView.findViewById(R.id.weekday5Text);
      if (weekday5Text == null) {
        break missingId;
      }

      id = R.id.weekday6;
      TextView weekday6 = rootView.findViewById(R.id.weekday6);
      if (weekday6 == null) {
        break missingId;
      }

      id = R.id.weekday6Text;
      TextView weekday6Text = rootView.findViewById(R.id.weekday6Text);
      if (weekday6Text == null) {
        break missingId;
      }

      id = R.id.weekday7;
      TextView weekday7 = rootView.findViewById(R.id.weekday7);
      if (weekday7 == null) {
        break missingId;
      }

      id = R.id.weekday7Text;
      TextView weekday7Text = rootView.findViewById(R.id.weekday7Text);
      if (weekday7Text == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. A root of another class passes
      // every lookup above and then fails here with ClassCastException instead of the missing-view
      // message.
      return new FragmentLabPersonDutyBinding((ConstraintLayout) rootView, bottomLine,
          currentWeekday1, currentWeekday2, currentWeekday3, currentWeekday4, currentWeekday5,
          currentWeekday6, currentWeekday7, dutyWeekday1, dutyWeekday2, dutyWeekday3, dutyWeekday4,
          dutyWeekday5, dutyWeekday6, dutyWeekday7, next, prev, topLine, weekday1, weekday1Text,
          weekday2, weekday2Text, weekday3, weekday3Text, weekday4, weekday4Text, weekday5,
          weekday5Text, weekday6, weekday6Text, weekday7, weekday7Text);
    }
    // getResourceName gives the full package:type/entry name, such as
    // com.ralvefen.eboard:id/top_line, so the NullPointerException message shows a readable id
    // rather than the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
