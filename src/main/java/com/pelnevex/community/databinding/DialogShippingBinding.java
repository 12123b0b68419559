/*
 * Inflates the dialog_shipping layout and binds its cancel TextView, confirm Button, three
 * EditText inputs for address, name and phone, and the label_points TextView. inflate hands the
 * new tree to bind, which finds the six children in order under the LinearLayout root. bind either
 * returns a complete binding or throws, naming the first absent id. Callers read and write the
 * inputs through these fields.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class DialogShippingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnCancel;

    /**
     * Unlike btnCancel, btnConfirm is typed as Button, so the view with id btn_confirm must be a
     * Button or subclass, or the lookup's assignment throws ClassCastException.
     */
    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final EditText inputAddress;

    @NonNull
    public final EditText inputName;

    @NonNull
    public final EditText inputPhone;

    @NonNull
    public final TextView labelPoints;

    private DialogShippingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
            @NonNull Button btnConfirm, @NonNull EditText inputAddress, @NonNull EditText inputName,
            @NonNull EditText inputPhone, @NonNull TextView labelPoints) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.inputAddress = inputAddress;
        this.inputName = inputName;
        this.inputPhone = inputPhone;
        this.labelPoints = labelPoints;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogShippingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShippingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching happens below through
        // addView and only when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_shipping, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShippingBinding bind(@NonNull View rootView) {
        int id;
        // Lookups stop at the first null, and id keeps that view's id. If input_name is missing,
        // the message names input_name, and input_phone and label_points are never searched.
        missingId: {
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.input_address;
            EditText inputAddress = ViewBindings.findChildViewById(rootView, id);
            if (inputAddress == null) {
                break missingId;
            }

            id = R.id.input_name;
            EditText inputName = ViewBindings.findChildViewById(rootView, id);
            if (inputName == null) {
                break missingId;
            }

            id = R.id.input_phone;
            EditText inputPhone = ViewBindings.findChildViewById(rootView, id);
            if (inputPhone == null) {
                break missingId;
            }

            id = R.id.label_points;
            TextView labelPoints = ViewBindings.findChildViewById(rootView, id);
            if (labelPoints == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; a layout with another root class throws
            // ClassCastException here after all six lookups have succeeded.
            return new DialogShippingBinding((LinearLayout) rootView, btnCancel, btnConfirm,
                    inputAddress, inputName, inputPhone, labelPoints);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
