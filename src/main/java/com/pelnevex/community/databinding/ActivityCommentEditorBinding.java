/*
 * Gives typed, non-null access to the nine required views of the activity_comment_editor layout
 * and to its LinearLayout root. inflate produces the view tree and passes its root to bind. bind
 * checks every id before the private constructor runs, so a binding never holds a partly resolved
 * set. Only input is typed as an editable text field; the other text-bearing views are plain
 * TextViews.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityCommentEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnEmoji;

  @NonNull
  public final TextView btnPick;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final LinearLayout emojiPanel;

  /**
   * Typed as LinearLayout, so children can be added or removed through the ViewGroup API. The
   * binding holds only the container, not any children added later.
   */
  @NonNull
  public final LinearLayout imageRow;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView replyHint;

  @NonNull
  public final TextView uploadState;

  /**
   * Stores the already verified references. Code outside the class cannot build a binding from
   * arbitrary views.
   */
  private ActivityCommentEditorBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnBack, @NonNull TextView btnEmoji, @NonNull TextView btnPick,
      @NonNull TextView btnSend, @NonNull LinearLayout emojiPanel, @NonNull LinearLayout imageRow,
      @NonNull EditText input, @NonNull TextView replyHint, @NonNull TextView uploadState) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEmoji = btnEmoji;
    this.btnPick = btnPick;
    this.btnSend = btnSend;
    this.emojiPanel = emojiPanel;
    this.imageRow = imageRow;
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
  public static ActivityCommentEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_comment_editor, parent, false);
    // Attaching is kept separate from inflation. addView puts the root into parent, using the
    // LayoutParams that inflation derived from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentEditorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run from btn_back to upload_state. A missing reply_hint, for example, is detected
    // only after the seven earlier views were found, and upload_state is then never searched.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_emoji;
      TextView btnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoji == null) {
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

      id = R.id.input;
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

      // The root cast is the last check. A layout whose root is not a LinearLayout fails here with
      // ClassCastException rather than with the missing-view error.
      return new ActivityCommentEditorBinding((LinearLayout) rootView, btnBack, btnEmoji, btnPick,
          btnSend, emojiPanel, imageRow, input, replyHint, uploadState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
