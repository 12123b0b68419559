/*
 * Holds one comment row, filled by CommentRenderer.bind. comment_images is a LinearLayout that
 * takes rows of thumbnails. bind finds every view by id and throws, naming the first one missing;
 * once built, no field is null.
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

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authorBadge;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnForward;

  @NonNull
  public final TextView btnReply;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final ImageView btnShareIcon;

  @NonNull
  public final LinearLayout commentImages;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView dislikeCount;

  @NonNull
  public final ImageView dislikeImg;

  @NonNull
  public final ImageView genderTag;

  @NonNull
  public final TextView levelBadge;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final ImageView likeImg;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView replyHint;

  @NonNull
  public final TextView replyMention;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView topBadge;

  @NonNull
  public final TextView vip;

  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView authorBadge,
      @NonNull ImageView avatar, @NonNull TextView btnDelete, @NonNull TextView btnForward,
      @NonNull TextView btnReply, @NonNull TextView btnShare, @NonNull ImageView btnShareIcon,
      @NonNull LinearLayout commentImages, @NonNull TextView content,
      @NonNull TextView dislikeCount, @NonNull ImageView dislikeImg, @NonNull ImageView genderTag,
      @NonNull TextView levelBadge, @NonNull TextView likeCount, @NonNull ImageView likeImg,
      @NonNull TextView location, @NonNull TextView name, @NonNull TextView replyHint,
      @NonNull TextView replyMention, @NonNull TextView time, @NonNull TextView topBadge,
      @NonNull TextView vip) {
    this.rootView = rootView;
    this.authorBadge = authorBadge;
    this.avatar = avatar;
    this.btnDelete = btnDelete;
    this.btnForward = btnForward;
    this.btnReply = btnReply;
    this.btnShare = btnShare;
    this.btnShareIcon = btnShareIcon;
    this.commentImages = commentImages;
    this.content = content;
    this.dislikeCount = dislikeCount;
    this.dislikeImg = dislikeImg;
    this.genderTag = genderTag;
    this.levelBadge = levelBadge;
    this.likeCount = likeCount;
    this.likeImg = likeImg;
    this.location = location;
    this.name = name;
    this.replyHint = replyHint;
    this.replyMention = replyMention;
    this.time = time;
    this.topBadge = topBadge;
    this.vip = vip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.author_badge;
      TextView authorBadge = ViewBindings.findChildViewById(rootView, id);
      if (authorBadge == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_forward;
      TextView btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btn_reply;
      TextView btnReply = ViewBindings.findChildViewById(rootView, id);
      if (btnReply == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_share_icon;
      ImageView btnShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnShareIcon == null) {
        break missingId;
      }

      id = R.id.comment_images;
      LinearLayout commentImages = ViewBindings.findChildViewById(rootView, id);
      if (commentImages == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dislike_count;
      TextView dislikeCount = ViewBindings.findChildViewById(rootView, id);
      if (dislikeCount == null) {
        break missingId;
      }

      id = R.id.dislike_img;
      ImageView dislikeImg = ViewBindings.findChildViewById(rootView, id);
      if (dislikeImg == null) {
        break missingId;
      }

      id = R.id.gender_tag;
      ImageView genderTag = ViewBindings.findChildViewById(rootView, id);
      if (genderTag == null) {
        break missingId;
      }

      id = R.id.level_badge;
      TextView levelBadge = ViewBindings.findChildViewById(rootView, id);
      if (levelBadge == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.like_img;
      ImageView likeImg = ViewBindings.findChildViewById(rootView, id);
      if (likeImg == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.reply_hint;
      TextView replyHint = ViewBindings.findChildViewById(rootView, id);
      if (replyHint == null) {
        break missingId;
      }

      id = R.id.reply_mention;
      TextView replyMention = ViewBindings.findChildViewById(rootView, id);
      if (replyMention == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.top_badge;
      TextView topBadge = ViewBindings.findChildViewById(rootView, id);
      if (topBadge == null) {
        break missingId;
      }

      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // Reached only when all 22 views were found; the root must be a LinearLayout.
      return new ItemCommentBinding((LinearLayout) rootView, authorBadge, avatar, btnDelete,
          btnForward, btnReply, btnShare, btnShareIcon, commentImages, content, dislikeCount,
          dislikeImg, genderTag, levelBadge, likeCount, likeImg, location, name, replyHint,
          replyMention, time, topBadge, vip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
