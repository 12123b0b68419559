/*
 * Binds the dialog_popup_notice layout to typed fields: a LinearLayout root, a LinearLayout named
 * head and four TextViews. inflate builds the view tree and hands it to bind, which resolves the
 * five children in a fixed order. bind then either builds the binding or throws, naming the first
 * id it could not find. The fields are final and set once, so each binding stays tied to one
 * inflated tree.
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

public final class DialogPopupNoticeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final TextView content;

    @NonNull
    public final LinearLayout head;

    @NonNull
    public final TextView tag;

    @NonNull
    public final TextView title;

    private DialogPopupNoticeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnOk,
            @NonNull TextView content, @NonNull LinearLayout head, @NonNull TextView tag,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.content = content;
        this.head = head;
        this.tag = tag;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPopupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // layout_ attributes on the XML root are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPopupNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_popup_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPopupNoticeBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run btn_ok, content, head, tag, title, and the block is left at the first
        // null. If both tag and title are missing, only tag is reported and title is never
        // searched.
        missingId: {
            id = R.id.btn_ok;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.head;
            // head is requested as a LinearLayout; if a view with this id has another class, the
            // assignment throws ClassCastException instead of yielding null.
            LinearLayout head = ViewBindings.findChildViewById(rootView, id);
            if (head == null) {
                break missingId;
            }

            id = R.id.tag;
            TextView tag = ViewBindings.findChildViewById(rootView, id);
            if (tag == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new DialogPopupNoticeBinding((LinearLayout) rootView, btnOk, content, head, tag,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
