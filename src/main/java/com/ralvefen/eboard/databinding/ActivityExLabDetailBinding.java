/*
 * Inflates the activity_ex_lab_detail layout and resolves eight of its descendant views by ID into
 * typed final fields, so callers reach each view without their own lookups or casts. Both inflate
 * overloads end in bind, which checks the IDs in a fixed order and calls the private constructor
 * only after all eight are found. As a result, any instance that exists holds eight non-null
 * references. If a view is absent, bind throws and no partly filled object is returned.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;
import com.ralvefen.eboard.ui.widget.NavViewCompat;
import com.ralvefen.eboard.ui.widget.TitleBar;

public final class ActivityExLabDetailBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; bind casts the layout's root to ConstraintLayout before it is
     * stored here.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView adminUser;

    @NonNull
    public final TextView adminUserLabel;

    @NonNull
    public final RecyclerView content;

    @NonNull
    public final ConstraintLayout contentTop;

    @NonNull
    public final NavViewCompat navView;

    @NonNull
    public final TextView safeUser;

    @NonNull
    public final TextView safeUserLabel;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private, so bind is the only way to create an instance; bind has already null-checked every
     * argument before this runs.
     */
    private ActivityExLabDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView adminUser,
            @NonNull TextView adminUserLabel, @NonNull RecyclerView content,
            @NonNull ConstraintLayout contentTop, @NonNull NavViewCompat navView,
            @NonNull TextView safeUser, @NonNull TextView safeUserLabel,
            @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.adminUser = adminUser;
        this.adminUserLabel = adminUserLabel;
        this.content = content;
        this.contentTop = contentTop;
        this.navView = navView;
        this.safeUser = safeUser;
        this.safeUserLabel = safeUserLabel;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExLabDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a container and stays detached
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExLabDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params from it, while false holds off
        // attaching; addView then attaches only on request, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_ex_lab_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityExLabDetailBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first, so the first missing view can be reported by name.
        int id;
        // A failed lookup breaks out of this labeled block with id still holding that view's ID.
        // The success path returns from inside the block, so the code after it runs only on a
        // miss.
        missingId: {
            id = R.id.adminUser;
            TextView adminUser = rootView.findViewById(id);
            if (adminUser == null) {
                break missingId;
            }

            id = R.id.adminUserLabel;
            TextView adminUserLabel = rootView.findViewById(id);
            if (adminUserLabel == null) {
                break missingId;
            }

            id = R.id.content;
            RecyclerView content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.contentTop;
            ConstraintLayout contentTop = rootView.findViewById(id);
            if (contentTop == null) {
                break missingId;
            }

            // The navView field is looked up under the ID nav_view, so renaming either one means
            // changing this lookup to match.
            id = R.id.nav_view;
            NavViewCompat navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            id = R.id.safeUser;
            TextView safeUser = rootView.findViewById(id);
            if (safeUser == null) {
                break missingId;
            }

            id = R.id.safeUserLabel;
            TextView safeUserLabel = rootView.findViewById(id);
            if (safeUserLabel == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout, even when
            // all eight views were found.
            return new ActivityExLabDetailBinding((ConstraintLayout) rootView, adminUser,
                    adminUserLabel, content, contentTop, navView, safeUser, safeUserLabel,
                    titleBar);
        }
        // Resolves the ID to a resource name in package:type/entry form, so a missing safeUser
        // gives a message ending in id/safeUser. Only the first missing view in the order above is
        // reported; if adminUser and content are both absent, only adminUser is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
