/*
 * Binds the views of the activity_profile layout to typed fields so callers can reach them without
 * repeated id lookups. Either inflate overload builds the view tree and hands it to bind. bind can
 * also be called directly on a tree inflated elsewhere. It looks up six required descendants in a
 * fixed order and passes them to the private constructor. The resulting object never changes, and
 * a missing view aborts binding with an exception naming the first id not found.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityProfileBinding implements ViewBinding {
    /**
     * The top view of the layout, returned by getRoot. bind casts it to FrameLayout, so the
     * layout's root element must be one.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout btnBack;

    @NonNull
    public final FrameLayout btnMore;

    @NonNull
    public final FrameLayout btnReport;

    @NonNull
    public final FrameLayout btnShare;

    @NonNull
    public final LinearLayout privacyBox;

    @NonNull
    public final RecyclerView rv;

    private ActivityProfileBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnBack,
            @NonNull FrameLayout btnMore, @NonNull FrameLayout btnReport,
            @NonNull FrameLayout btnShare, @NonNull LinearLayout privacyBox,
            @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnMore = btnMore;
        this.btnReport = btnReport;
        this.btnShare = btnShare;
        this.privacyBox = privacyBox;
        this.rv = rv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach even when a parent is given, so the parent only
        // supplies layout params. With attach set to true, inflate would return the parent rather
        // than the new root, and bind would then search the wrong view. Callers passing
        // attachToParent true must also pass a non-null parent.
        View root = inflater.inflate(R.layout.activity_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProfileBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view still in id.
        int id;
        missingId: {
            id = R.id.btn_back;
            FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_more;
            FrameLayout btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.btn_report;
            FrameLayout btnReport = ViewBindings.findChildViewById(rootView, id);
            if (btnReport == null) {
                break missingId;
            }

            id = R.id.btn_share;
            FrameLayout btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.privacy_box;
            LinearLayout privacyBox = ViewBindings.findChildViewById(rootView, id);
            if (privacyBox == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            // The root is cast only after all six children are found. A root of the wrong type
            // therefore surfaces as a ClassCastException here, not as the missing-view message.
            return new ActivityProfileBinding((FrameLayout) rootView, btnBack, btnMore, btnReport,
                    btnShare, privacyBox, rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
