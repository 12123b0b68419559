/*
 * Binds the dialog_share layout, whose root is a FrameLayout, to eleven typed fields. These are
 * four action TextViews, a cover ImageView, a friend_row LinearLayout with its friend_scroll
 * HorizontalScrollView, and the share_sub, share_title, tag and title TextViews. inflate builds
 * the tree and bind resolves every child in a fixed order, so a binding that is returned is
 * complete. getRoot gives the FrameLayout for placing the whole tree into a window or container.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class DialogShareBinding implements ViewBinding {
    /**
     * The root type here is FrameLayout: getRoot returns one and bind casts to one, so a layout
     * rooted in any other class fails that cast.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnImage;

    @NonNull
    public final TextView btnLink;

    @NonNull
    public final TextView btnText;

    @NonNull
    public final ImageView cover;

    /**
     * friendRow and friendScroll are looked up separately by id; bind checks that both exist but
     * not how they are nested.
     */
    @NonNull
    public final LinearLayout friendRow;

    @NonNull
    public final HorizontalScrollView friendScroll;

    @NonNull
    public final TextView shareSub;

    @NonNull
    public final TextView shareTitle;

    @NonNull
    public final TextView tag;

    @NonNull
    public final TextView title;

    private DialogShareBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
            @NonNull TextView btnImage, @NonNull TextView btnLink, @NonNull TextView btnText,
            @NonNull ImageView cover, @NonNull LinearLayout friendRow,
            @NonNull HorizontalScrollView friendScroll, @NonNull TextView shareSub,
            @NonNull TextView shareTitle, @NonNull TextView tag, @NonNull TextView title) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnImage = btnImage;
        this.btnLink = btnLink;
        this.btnText = btnText;
        this.cover = cover;
        this.friendRow = friendRow;
        this.friendScroll = friendScroll;
        this.shareSub = shareSub;
        this.shareTitle = shareTitle;
        this.tag = tag;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a detached root with no parent, so the root's XML layout_ attributes are not
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the root itself. addView then attaches
        // it only on request, and a null parent in that case fails at addView.
        View root = inflater.inflate(R.layout.dialog_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShareBinding bind(@NonNull View rootView) {
        int id;
        // The eleven lookups run from btn_cancel to title and stop at the first null. If cover and
        // tag are both absent, id is R.id.cover at the break and tag is never searched.
        missingId: {
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_image;
            TextView btnImage = ViewBindings.findChildViewById(rootView, id);
            if (btnImage == null) {
                break missingId;
            }

            id = R.id.btn_link;
            TextView btnLink = ViewBindings.findChildViewById(rootView, id);
            if (btnLink == null) {
                break missingId;
            }

            id = R.id.btn_text;
            TextView btnText = ViewBindings.findChildViewById(rootView, id);
            if (btnText == null) {
                break missingId;
            }

            id = R.id.cover;
            // cover must be an ImageView or subclass; a view of another class with this id throws
            // ClassCastException at this assignment.
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.friend_row;
            LinearLayout friendRow = ViewBindings.findChildViewById(rootView, id);
            if (friendRow == null) {
                break missingId;
            }

            id = R.id.friend_scroll;
            HorizontalScrollView friendScroll = ViewBindings.findChildViewById(rootView, id);
            if (friendScroll == null) {
                break missingId;
            }

            id = R.id.share_sub;
            TextView shareSub = ViewBindings.findChildViewById(rootView, id);
            if (shareSub == null) {
                break missingId;
            }

            id = R.id.share_title;
            TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
            if (shareTitle == null) {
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

            return new DialogShareBinding((FrameLayout) rootView, btnCancel, btnImage, btnLink,
                    btnText, cover, friendRow, friendScroll, shareSub, shareTitle, tag, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
