/*
 * Holds one notice of NotificationActivity, drawn as a chat bubble with an optional post card,
 * reply button and select check. bind finds every view by id and throws, naming the first one
 * missing; once built, no field is null.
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

/**
 * Keeps references into one inflated notice tree; changing a field's text or visibility changes
 * that notice on screen.
 */
public final class ItemNoticeChatBinding implements ViewBinding {
  /**
   * Private; getRoot hands it back typed as LinearLayout, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView btnReply;

  @NonNull
  public final LinearLayout bubble;

  /**
   * An ImageView with no selection state of its own. Whether a notice looks selected depends only
   * on what callers set on this view.
   */
  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout postCard;

  @NonNull
  public final TextView postTitle;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView type;

  /**
   * A plain View, so showing or hiding it, or setting its background, works without a cast.
   */
  @NonNull
  public final View unreadDot;

  /**
   * Private; bind is its only caller, and calls it only after all lookups succeed. The argument
   * order follows the alphabetical order of the lookups.
   */
  private ItemNoticeChatBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView btnReply, @NonNull LinearLayout bubble, @NonNull ImageView check,
      @NonNull TextView content, @NonNull TextView name, @NonNull LinearLayout postCard,
      @NonNull TextView postTitle, @NonNull TextView time, @NonNull TextView type,
      @NonNull View unreadDot) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnReply = btnReply;
    this.bubble = bubble;
    this.check = check;
    this.content = content;
    this.name = name;
    this.postCard = postCard;
    this.postTitle = postTitle;
    this.time = time;
    this.type = type;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the layout root's layout_* attributes produce no LayoutParams. Rows placed
   * in a list should use the three-argument form.
   */
  @NonNull
  public static ItemNoticeChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoticeChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutParams fit its type. attachToRoot stays false so the
    // returned view is the notice, not the parent.
    View root = inflater.inflate(R.layout.item_notice_chat, parent, false);
    // A true flag requires a non-null parent, since the row is added by hand here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoticeChatBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // Labeled block: every failed lookup breaks out past the return into the throw, keeping the
    // failing id.
    missingId: {
      // Ids are checked alphabetically: avatar, btn_reply, bubble, check and so on. If check and
      // type are both missing, the message names check.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_reply;
      TextView btnReply = ViewBindings.findChildViewById(rootView, id);
      if (btnReply == null) {
        break missingId;
      }

      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.post_card;
      LinearLayout postCard = ViewBindings.findChildViewById(rootView, id);
      if (postCard == null) {
        break missingId;
      }

      id = R.id.post_title;
      TextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.unread_dot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // Reached only when all 11 views were found; the root must be a LinearLayout.
      return new ItemNoticeChatBinding((LinearLayout) rootView, avatar, btnReply, bubble, check,
          content, name, postCard, postTitle, time, type, unreadDot);
    }
    // Turns the int id into a readable resource name for the message. An id unknown to these
    // resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets either a binding whose fields are all set, or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
