/*
 * Inflates the activity_finger_enroll_auth layout and binds eight of its views, including a
 * Guideline and a SwipeViewPager, to typed final fields. Both inflate overloads pass the inflated
 * root to bind. bind looks up every ID in turn, stops at the first one missing, and builds the
 * object only when none is missing. getRoot returns the root view that bind received.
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
import com.rc.core.ui.widget.SwipeViewPager;

public final class ActivityFingerEnrollAuthBinding implements ViewBinding {
    /**
     * Holds the root passed to bind after the ConstraintLayout cast; getRoot returns this same
     * object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final NavViewCompat navView;

    @NonNull
    public final ImageView step1Image;

    @NonNull
    public final TextView step1Text;

    @NonNull
    public final ImageView step2Image;

    @NonNull
    public final TextView step2Text;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SwipeViewPager viewPager;

    /**
     * Private, so instances come only from bind after all eight lookups succeed. Arguments match
     * by position, so swapping two of the same type would compile but wire up the wrong views.
     */
    private ActivityFingerEnrollAuthBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline guideline, @NonNull NavViewCompat navView,
            @NonNull ImageView step1Image, @NonNull TextView step1Text,
            @NonNull ImageView step2Image, @NonNull TextView step2Text,
            @NonNull TitleBar titleBar, @NonNull SwipeViewPager viewPager) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.navView = navView;
        this.step1Image = step1Image;
        this.step1Text = step1Text;
        this.step2Image = step2Image;
        this.step2Text = step2Text;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFingerEnrollAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the caller must add the root to a container or
        // set it as content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFingerEnrollAuthBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, because attachToRoot is false. Attaching
        // happens through addView below and only when attachToParent is true, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_finger_enroll_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFingerEnrollAuthBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first, so the first missing view can be reported by name.
        int id;
        // Lookups run in the order listed and break out at the first null, leaving id set to the
        // missing view's ID for the error below.
        missingId: {
            // Guideline is a View subclass, so findViewById finds it like any other child. If it
            // is missing, bind fails before any step view is looked up.
            id = R.id.guideline;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            // The navView field comes from the ID nav_view, so a layout rename must be matched
            // here.
            id = R.id.nav_view;
            NavViewCompat navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            id = R.id.step1Image;
            ImageView step1Image = rootView.findViewById(id);
            if (step1Image == null) {
                break missingId;
            }

            id = R.id.step1Text;
            TextView step1Text = rootView.findViewById(id);
            if (step1Text == null) {
                break missingId;
            }

            id = R.id.step2Image;
            ImageView step2Image = rootView.findViewById(id);
            if (step2Image == null) {
                break missingId;
            }

            id = R.id.step2Text;
            TextView step2Text = rootView.findViewById(id);
            if (step2Text == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.viewPager;
            SwipeViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout, even with
            // all eight views present.
            return new ActivityFingerEnrollAuthBinding((ConstraintLayout) rootView, guideline,
                    navView, step1Image, step1Text, step2Image, step2Text, titleBar, viewPager);
        }
        // Builds the message from the resource name of the first missing ID. For example, if
        // viewPager is absent, the message ends in id/viewPager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
