/*
 * Ties the dialog_quick_comment layout to ten typed fields: four TextView buttons, the EditText
 * input, the reply_hint and upload_state TextViews, the emoji_panel LinearLayout, and the
 * image_scroll HorizontalScrollView and image_row LinearLayout. inflate produces the root and bind
 * fills every field or throws. The binding keeps only references, so callers change the views
 * through these fields and reach the whole tree through getRoot.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class DialogQuickCommentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnEmoji;

    @NonNull
    public final TextView btnMention;

    @NonNull
    public final TextView btnPick;

    @NonNull
    public final TextView btnSend;

    @NonNull
    public final LinearLayout emojiPanel;

    @NonNull
    public final LinearLayout imageRow;

    /**
     * imageScroll and imageRow are each found by their own id under the root, so bind does not
     * check how they are nested.
     */
    @NonNull
    public final HorizontalScrollView imageScroll;

    @NonNull
    public final EditText input;

    @NonNull
    public final TextView replyHint;

    @NonNull
    public final TextView uploadState;

    /**
     * Private; bind is the only caller, and it passes only views it has already found.
     */
    private DialogQuickCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnEmoji,
            @NonNull TextView btnMention, @NonNull TextView btnPick, @NonNull TextView btnSend,
            @NonNull LinearLayout emojiPanel, @NonNull LinearLayout imageRow,
            @NonNull HorizontalScrollView imageScroll, @NonNull EditText input,
            @NonNull TextView replyHint, @NonNull TextView uploadState) {
        this.rootView = rootView;
        this.btnEmoji = btnEmoji;
        this.btnMention = btnMention;
        this.btnPick = btnPick;
        this.btnSend = btnSend;
        this.emojiPanel = emojiPanel;
        this.imageRow = imageRow;
        this.imageScroll = imageScroll;
        this.input = input;
        this.replyHint = replyHint;
        this.uploadState = uploadState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogQuickCommentBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for a detached root: with no parent, the root's layout_ attributes are not
        // resolved and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogQuickCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater create matching layout params for the root. addView
        // then attaches the root only when attachToParent is true, and in that case parent must
        // not be null.
        View root = inflater.inflate(R.layout.dialog_quick_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogQuickCommentBinding bind(@NonNull View rootView) {
        int id;
        // The ten lookups run in declaration order and stop at the first miss. If both input and
        // upload_state are absent, id equals R.id.input at the break, so only input is named.
        missingId: {
            id = R.id.btn_emoji;
            TextView btnEmoji = ViewBindings.findChildViewById(rootView, id);
            if (btnEmoji == null) {
                break missingId;
            }

            id = R.id.btn_mention;
            TextView btnMention = ViewBindings.findChildViewById(rootView, id);
            if (btnMention == null) {
                break missingId;
            }

            id = R.id.btn_pick;
            TextView btnPick = ViewBindings.findChildViewById(rootView, id);
            if (btnPick == null) {
                break missingId;
            }

            id = R.id.btn_send;
            TextView btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.emoji_panel;
            LinearLayout emojiPanel = ViewBindings.findChildViewById(rootView, id);
            if (emojiPanel == null) {
                break missingId;
            }

            id = R.id.image_row;
            LinearLayout imageRow = ViewBindings.findChildViewById(rootView, id);
            if (imageRow == null) {
                break missingId;
            }

            id = R.id.image_scroll;
            HorizontalScrollView imageScroll = ViewBindings.findChildViewById(rootView, id);
            if (imageScroll == null) {
                break missingId;
            }

            id = R.id.input;
            // input must be an EditText or subclass; any other view class with this id throws
            // ClassCastException here.
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.reply_hint;
            TextView replyHint = ViewBindings.findChildViewById(rootView, id);
            if (replyHint == null) {
                break missingId;
            }

            id = R.id.upload_state;
            TextView uploadState = ViewBindings.findChildViewById(rootView, id);
            if (uploadState == null) {
                break missingId;
            }

            return new DialogQuickCommentBinding((LinearLayout) rootView, btnEmoji, btnMention,
                    btnPick, btnSend, emojiPanel, imageRow, imageScroll, input, replyHint,
                    uploadState);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
