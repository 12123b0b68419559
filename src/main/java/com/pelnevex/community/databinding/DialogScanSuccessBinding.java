/*
 * Inflates the dialog_scan_success layout and binds its done button, icon and message to typed
 * fields. Inflation always goes through bind, which finds the three children under the
 * LinearLayout root. bind stops with an exception naming the first absent id.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class DialogScanSuccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnDone;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView msg;

    /**
     * Private; reached only from bind once every lookup has returned non-null.
     */
    private DialogScanSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDone,
            @NonNull ImageView icon, @NonNull TextView msg) {
        this.rootView = rootView;
        this.btnDone = btnDone;
        this.icon = icon;
        this.msg = msg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogScanSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogScanSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the root; it is attached by addView only when asked, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_scan_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogScanSuccessBinding bind(@NonNull View rootView) {
        int id;
        // id always tracks the current lookup, so a break reports the view that was not found.
        // With btn_done present and icon absent, the thrown message ends in the resource name of
        // R.id.icon.
        missingId: {
            id = R.id.btn_done;
            TextView btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.msg;
            TextView msg = ViewBindings.findChildViewById(rootView, id);
            if (msg == null) {
                break missingId;
            }

            return new DialogScanSuccessBinding((LinearLayout) rootView, btnDone, icon, msg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
