/*
 * Inflates the dialog_likes layout and keeps typed references to its root LinearLayout and its two
 * TextViews, btn_ok and like_text. Both inflate overloads pass the new view tree to bind, which
 * looks up each child once and throws if one is absent. Callers therefore only ever receive a
 * binding whose view fields are all set.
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

public final class DialogLikesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final TextView likeText;

    /**
     * Private, so every instance comes from bind after both lookups have succeeded.
     */
    private DialogLikesBinding(@NonNull LinearLayout rootView, @NonNull TextView btnOk,
            @NonNull TextView likeText) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.likeText = likeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLikesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLikesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here: the parent, when given, only supplies layout params,
        // and addView below does the attaching, so passing true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.dialog_likes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLikesBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id of the last lookup, so a break reports the first missing view:
        // with btn_ok present and like_text absent, the message names R.id.like_text.
        missingId: {
            id = R.id.btn_ok;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.like_text;
            TextView likeText = ViewBindings.findChildViewById(rootView, id);
            if (likeText == null) {
                break missingId;
            }

            return new DialogLikesBinding((LinearLayout) rootView, btnOk, likeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
