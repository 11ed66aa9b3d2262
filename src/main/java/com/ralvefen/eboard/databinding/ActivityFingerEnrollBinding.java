/*
 * Inflates the activity_finger_enroll layout and binds eight of its views, two of them
 * ConstraintLayout Group helpers, into typed final fields. Both inflate overloads pass the root to
 * bind. bind looks up each ID in a fixed order, throws on the first one missing, and only then
 * calls the private constructor. getRoot exposes the root that bind received.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivityFingerEnrollBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound from the ID enroll_group, while the image and text fields use IDs that match their
     * field names.
     */
    @NonNull
    public final Group enrollGroup;

    @NonNull
    public final ImageView enrollImage;

    @NonNull
    public final TextView enrollText;

    @NonNull
    public final NavViewCompat navView;

    @NonNull
    public final Group tipGroup;

    @NonNull
    public final ImageView tipImage;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private, so only bind builds instances, and only after all eight lookups succeed. The two
     * Group and two ImageView parameters are matched by position.
     */
    private ActivityFingerEnrollBinding(@NonNull ConstraintLayout rootView,
            @NonNull Group enrollGroup, @NonNull ImageView enrollImage,
            @NonNull TextView enrollText, @NonNull NavViewCompat navView,
            @NonNull Group tipGroup, @NonNull ImageView tipImage, @NonNull TextView tipText,
            @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.enrollGroup = enrollGroup;
        this.enrollImage = enrollImage;
        this.enrollText = enrollText;
        this.navView = navView;
        this.tipGroup = tipGroup;
        this.tipImage = tipImage;
        this.tipText = tipText;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFingerEnrollBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root stays detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFingerEnrollBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching happens through addView, and only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_finger_enroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFingerEnrollBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first, so the first missing view can be reported by name.
        int id;
        // Each miss breaks out of this block with id still holding the failing ID. The success
        // path returns from inside, so the code after the block runs only on failure.
        missingId: {
            id = R.id.enroll_group;
            Group enrollGroup = rootView.findViewById(id);
            if (enrollGroup == null) {
                break missingId;
            }

            id = R.id.enrollImage;
            ImageView enrollImage = rootView.findViewById(id);
            if (enrollImage == null) {
                break missingId;
            }

            id = R.id.enrollText;
            TextView enrollText = rootView.findViewById(id);
            if (enrollText == null) {
                break missingId;
            }

            id = R.id.nav_view;
            NavViewCompat navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            // The tipGroup field comes from tip_group, and navView below comes from nav_view;
            // renaming either ID in the layout means changing these lookups.
            id = R.id.tip_group;
            Group tipGroup = rootView.findViewById(id);
            if (tipGroup == null) {
                break missingId;
            }

            id = R.id.tipImage;
            ImageView tipImage = rootView.findViewById(id);
            if (tipImage == null) {
                break missingId;
            }

            id = R.id.tipText;
            TextView tipText = rootView.findViewById(id);
            if (tipText == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout, even when
            // all eight views were found.
            return new ActivityFingerEnrollBinding((ConstraintLayout) rootView, enrollGroup,
                    enrollImage, enrollText, navView, tipGroup, tipImage, tipText, titleBar);
        }
        // The message names the first missing ID as a resource name. For example, if only tipText
        // is absent, the message ends in id/tipText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
