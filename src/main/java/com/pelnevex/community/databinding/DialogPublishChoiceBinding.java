/*
 * Inflates the dialog_publish_choice layout and exposes its cancel TextView and two LinearLayout
 * options, opt_moment and opt_works. Both inflate paths end in bind, which checks all three
 * children before the constructor runs. A binding built this way never holds a null view.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class DialogPublishChoiceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final LinearLayout optMoment;

    @NonNull
    public final LinearLayout optWorks;

    private DialogPublishChoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
            @NonNull LinearLayout optMoment, @NonNull LinearLayout optWorks) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.optMoment = optMoment;
        this.optWorks = optWorks;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPublishChoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPublishChoiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself. When attachToParent is true, addView
        // attaches the root after inflation, and parent must then be non-null.
        View root = inflater.inflate(R.layout.dialog_publish_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPublishChoiceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.opt_moment;
            // The two options are whole LinearLayouts rather than single views; a view with this
            // id of another class throws ClassCastException at this assignment.
            LinearLayout optMoment = ViewBindings.findChildViewById(rootView, id);
            if (optMoment == null) {
                break missingId;
            }

            id = R.id.opt_works;
            LinearLayout optWorks = ViewBindings.findChildViewById(rootView, id);
            if (optWorks == null) {
                break missingId;
            }

            return new DialogPublishChoiceBinding((LinearLayout) rootView, btnCancel, optMoment,
                    optWorks);
        }
        // getResourceName returns the package:type/entry form. If only opt_works is absent, the
        // message is "Missing required view with ID: " followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
