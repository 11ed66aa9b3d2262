/*
 * Inflates the activity_finger_select layout and binds twenty-seven of its views into typed final
 * fields. Ten image views come in left and right sets of five, each paired with its own text view,
 * alongside single views such as left, right, tips and a Guideline. Both inflate overloads pass
 * the inflated root to bind. bind looks up every ID in a fixed order and throws at the first one
 * missing. The private constructor runs only when all twenty-seven are present, so every field of
 * an existing instance is non-null. getRoot returns the root that bind was given.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivityFingerSelectBinding implements ViewBinding {
    /**
     * Holds the root passed to bind after the ConstraintLayout cast, and getRoot returns this same
     * object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView enroll;

    /**
     * Each numbered finger image has a matching text field with the same name plus a Text suffix,
     * bound from an ID of that exact name. fingerLeft1 pairs with fingerLeft1Text, and the same
     * holds up to fingerRight5 and fingerRight5Text.
     */
    @NonNull
    public final ImageView fingerLeft1;

    @NonNull
    public final TextView fingerLeft1Text;

    @NonNull
    public final ImageView fingerLeft2;

    @NonNull
    public final TextView fingerLeft2Text;

    @NonNull
    public final ImageView fingerLeft3;

    @NonNull
    public final TextView fingerLeft3Text;

    @NonNull
    public final ImageView fingerLeft4;

    @NonNull
    public final TextView fingerLeft4Text;

    @NonNull
    public final ImageView fingerLeft5;

    @NonNull
    public final TextView fingerLeft5Text;

    @NonNull
    public final ImageView fingerRight1;

    @NonNull
    public final TextView fingerRight1Text;

    @NonNull
    public final ImageView fingerRight2;

    @NonNull
    public final TextView fingerRight2Text;

    @NonNull
    public final ImageView fingerRight3;

    @NonNull
    public final TextView fingerRight3Text;

    @NonNull
    public final ImageView fingerRight4;

    @NonNull
    public final TextView fingerRight4Text;

    @NonNull
    public final ImageView fingerRight5;

    @NonNull
    public final TextView fingerRight5Text;

    /**
     * Bound from the ID left; the right field is bound from right in the same way. Both are
     * separate from the ten numbered finger images.
     */
    @NonNull
    public final ImageView left;

    /**
     * A Guideline bound from the ID middle_line, not from a name matching the field.
     */
    @NonNull
    public final Guideline middleLine;

    @NonNull
    public final NavViewCompat navView;

    @NonNull
    public final ImageView right;

    @NonNull
    public final TextView tips;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private, so bind is the only way to build an instance, and only after all twenty-seven
     * lookups succeed. The arguments are matched by position, and many share a type: passing
     * fingerLeft2 where fingerLeft3 belongs would compile but bind the wrong views.
     */
    private ActivityFingerSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView enroll, @NonNull ImageView fingerLeft1,
            @NonNull TextView fingerLeft1Text, @NonNull ImageView fingerLeft2,
            @NonNull TextView fingerLeft2Text, @NonNull ImageView fingerLeft3,
            @NonNull TextView fingerLeft3Text, @NonNull ImageView fingerLeft4,
            @NonNull TextView fingerLeft4Text, @NonNull ImageView fingerLeft5,
            @NonNull TextView fingerLeft5Text, @NonNull ImageView fingerRight1,
            @NonNull TextView fingerRight1Text, @NonNull ImageView fingerRight2,
            @NonNull TextView fingerRight2Text, @NonNull ImageView fingerRight3,
            @NonNull TextView fingerRight3Text, @NonNull ImageView fingerRight4,
            @NonNull TextView fingerRight4Text, @NonNull ImageView fingerRight5,
            @NonNull TextView fingerRight5Text, @NonNull ImageView left,
            @NonNull Guideline middleLine, @NonNull NavViewCompat navView,
            @NonNull ImageView right, @NonNull TextView tips, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.enroll = enroll;
        this.fingerLeft1 = fingerLeft1;
        this.fingerLeft1Text = fingerLeft1Text;
        this.fingerLeft2 = fingerLeft2;
        this.fingerLeft2Text = fingerLeft2Text;
        this.fingerLeft3 = fingerLeft3;
        this.fingerLeft3Text = fingerLeft3Text;
        this.fingerLeft4 = fingerLeft4;
        this.fingerLeft4Text = fingerLeft4Text;
        this.fingerLeft5 = fingerLeft5;
        this.fingerLeft5Text = fingerLeft5Text;
        this.fingerRight1 = fingerRight1;
        this.fingerRight1Text = fingerRight1Text;
        this.fingerRight2 = fingerRight2;
        this.fingerRight2Text = fingerRight2Text;
        this.fingerRight3 = fingerRight3;
        this.fingerRight3Text = fingerRight3Text;
        this.fingerRight4 = fingerRight4;
        this.fingerRight4Text = fingerRight4Text;
        this.fingerRight5 = fingerRight5;
        this.fingerRight5Text = fingerRight5Text;
        this.left = left;
        this.middleLine = middleLine;
        this.navView = navView;
        this.right = right;
        this.tips = tips;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFingerSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and does not attach, so the caller must place the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFingerSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, because attachToRoot is false. Attaching
        // happens through addView and only when attachToParent is true, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_finger_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFingerSelectBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first, so the first missing view can be reported by name.
        int id;
        // The twenty-seven lookups each break out of this labeled block on a null result, leaving
        // id set to the failing ID. Reaching the return inside the block means all twenty-seven
        // were found.
        missingId: {
            id = R.id.enroll;
            TextView enroll = rootView.findViewById(id);
            if (enroll == null) {
                break missingId;
            }

            // The left hand's lookups alternate image then text for fingers 1 to 5, and the right
            // hand's follow the same pattern. If fingerLeft2 and fingerRight4 are both missing,
            // only fingerLeft2 is reported because it is checked first.
            id = R.id.fingerLeft1;
            ImageView fingerLeft1 = rootView.findViewById(id);
            if (fingerLeft1 == null) {
                break missingId;
            }

            id = R.id.fingerLeft1Text;
            TextView fingerLeft1Text = rootView.findViewById(id);
            if (fingerLeft1Text == null) {
                break missingId;
            }

            id = R.id.fingerLeft2;
            ImageView fingerLeft2 = rootView.findViewById(id);
            if (fingerLeft2 == null) {
                break missingId;
            }

            id = R.id.fingerLeft2Text;
            TextView fingerLeft2Text = rootView.findViewById(id);
            if (fingerLeft2Text == null) {
                break missingId;
            }

            id = R.id.fingerLeft3;
            ImageView fingerLeft3 = rootView.findViewById(id);
            if (fingerLeft3 == null) {
                break missingId;
            }

            id = R.id.fingerLeft3Text;
            TextView fingerLeft3Text = rootView.findViewById(id);
            if (fingerLeft3Text == null) {
                break missingId;
            }

            id = R.id.fingerLeft4;
            ImageView fingerLeft4 = rootView.findViewById(id);
            if (fingerLeft4 == null) {
                break missingId;
            }

            id = R.id.fingerLeft4Text;
            TextView fingerLeft4Text = rootView.findViewById(id);
            if (fingerLeft4Text == null) {
                break missingId;
            }

            id = R.id.fingerLeft5;
            ImageView fingerLeft5 = rootView.findViewById(id);
            if (fingerLeft5 == null) {
                break missingId;
            }

            id = R.id.fingerLeft5Text;
            TextView fingerLeft5Text = rootView.findViewById(id);
            if (fingerLeft5Text == null) {
                break missingId;
            }

            // Right-hand lookups start only after all ten left-hand views are found, so a missing
            // left view hides any right-hand gaps until it is restored.
            id = R.id.fingerRight1;
            ImageView fingerRight1 = rootView.findViewById(id);
            if (fingerRight1 == null) {
                break missingId;
            }

            id = R.id.fingerRight1Text;
            TextView fingerRight1Text = rootView.findViewById(id);
            if (fingerRight1Text == null) {
                break missingId;
            }

            id = R.id.fingerRight2;
            ImageView fingerRight2 = rootView.findViewById(id);
            if (fingerRight2 == null) {
                break missingId;
            }

            id = R.id.fingerRight2Text;
            TextView fingerRight2Text = rootView.findViewById(id);
            if (fingerRight2Text == null) {
                break missingId;
            }

            id = R.id.fingerRight3;
            ImageView fingerRight3 = rootView.findViewById(id);
            if (fingerRight3 == null) {
                break missingId;
            }

            id = R.id.fingerRight3Text;
            TextView fingerRight3Text = rootView.findViewById(id);
            if (fingerRight3Text == null) {
                break missingId;
            }

            id = R.id.fingerRight4;
            ImageView fingerRight4 = rootView.findViewById(id);
            if (fingerRight4 == null) {
                break missingId;
            }

            id = R.id.fingerRight4Text;
            TextView fingerRight4Text = rootView.findViewById(id);
            if (fingerRight4Text == null) {
                break missingId;
            }

            id = R.id.fingerRight5;
            ImageView fingerRight5 = rootView.findViewById(id);
            if (fingerRight5 == null) {
                break missingId;
            }

            id = R.id.fingerRight5Text;
            TextView fingerRight5Text = rootView.findViewById(id);
            if (fingerRight5Text == null) {
                break missingId;
            }

            // The remaining single views are checked after all twenty finger views: left,
            // middle_line, nav_view, right, tips and titleBar.
            id = R.id.left;
            ImageView left = rootView.findViewById(id);
            if (left == null) {
                break missingId;
            }

            id = R.id.middle_line;
            Guideline middleLine = rootView.findViewById(id);
            if (middleLine == null) {
                break missingId;
            }

            // The navView field comes from the ID nav_view, so a rename in the layout must be
            // matched here.
            id = R.id.nav_view;
            NavViewCompat navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            id = R.id.right;
            ImageView right = rootView.findViewById(id);
            if (right == null) {
                break missingId;
            }

            id = R.id.tips;
            TextView tips = rootView.findViewById(id);
            if (tips == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout,
            // even when every lookup succeeded. The argument order must line up with the
            // constructor's parameter list.
            return new ActivityFingerSelectBinding((ConstraintLayout) rootView, enroll,
                    fingerLeft1, fingerLeft1Text, fingerLeft2, fingerLeft2Text, fingerLeft3,
                    fingerLeft3Text, fingerLeft4, fingerLeft4Text, fingerLeft5, fingerLeft5Text,
                    fingerRight1, fingerRight1Text, fingerRight2, fingerRight2Text, fingerRight3,
                    fingerRight3Text, fingerRight4, fingerRight4Text, fingerRight5, fingerRight5Text,
                    left, middleLine, navView, right, tips, titleBar);
        }
        // Turns the failing ID into its resource name for the message. For example, if only tips
        // is absent, every earlier lookup passes, id holds R.id.tips, and the message ends in
        // id/tips.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
