/*
 * Holds references to every child of the item_chat row, a layout that carries several message
 * forms at once: plain text with a quote, an image, a voice bubble with bars and duration, a
 * chat-log card, two kinds of share card, avatars for both sides, a name, a time and a selection
 * dot. bind requires all twenty-six child lookups to succeed, so every field is non-null even for
 * views a given message does not use. Both inflate overloads pass through bind, and the instance
 * holds nothing but these final references, so calling code chooses the form per row by working on
 * the fields.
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
import com.pelnevex.community.VoiceBarsView;

public final class ItemChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView avatarMe;

  @NonNull
  public final LinearLayout chatlogCard;

  @NonNull
  public final TextView chatlogPreview;

  @NonNull
  public final TextView chatlogTitle;

  @NonNull
  public final TextView content;

  @NonNull
  public final LinearLayout contentCol;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final LinearLayout messageRow;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView quote;

  /**
   * Not looked up: bind fills it with the root view itself, so root and getRoot() return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView selectDot;

  @NonNull
  public final LinearLayout shareCard;

  @NonNull
  public final ImageView shareCover;

  @NonNull
  public final TextView shareIcon;

  @NonNull
  public final LinearLayout sharePostCard;

  @NonNull
  public final ImageView sharePostCover;

  @NonNull
  public final TextView sharePostCoverTag;

  @NonNull
  public final TextView sharePostSource;

  @NonNull
  public final TextView sharePostTitle;

  @NonNull
  public final TextView shareTag;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final TextView time;

  /**
   * VoiceBarsView is the app's own view class; this field is bound like the platform views and
   * must be present.
   */
  @NonNull
  public final VoiceBarsView voiceBars;

  @NonNull
  public final LinearLayout voiceBubble;

  @NonNull
  public final TextView voiceDuration;

  /**
   * Private, so every instance comes from bind after all lookups have passed.
   */
  private ItemChatBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView avatarMe, @NonNull LinearLayout chatlogCard,
      @NonNull TextView chatlogPreview, @NonNull TextView chatlogTitle, @NonNull TextView content,
      @NonNull LinearLayout contentCol, @NonNull ImageView messageImage,
      @NonNull LinearLayout messageRow, @NonNull TextView name, @NonNull TextView quote,
      @NonNull LinearLayout root, @NonNull ImageView selectDot, @NonNull LinearLayout shareCard,
      @NonNull ImageView shareCover, @NonNull TextView shareIcon,
      @NonNull LinearLayout sharePostCard, @NonNull ImageView sharePostCover,
      @NonNull TextView sharePostCoverTag, @NonNull TextView sharePostSource,
      @NonNull TextView sharePostTitle, @NonNull TextView shareTag, @NonNull TextView shareTitle,
      @NonNull TextView time, @NonNull VoiceBarsView voiceBars,
      @NonNull LinearLayout voiceBubble, @NonNull TextView voiceDuration) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarMe = avatarMe;
    this.chatlogCard = chatlogCard;
    this.chatlogPreview = chatlogPreview;
    this.chatlogTitle = chatlogTitle;
    this.content = content;
    this.contentCol = contentCol;
    this.messageImage = messageImage;
    this.messageRow = messageRow;
    this.name = name;
    this.quote = quote;
    this.root = root;
    this.selectDot = selectDot;
    this.shareCard = shareCard;
    this.shareCover = shareCover;
    this.shareIcon = shareIcon;
    this.sharePostCard = sharePostCard;
    this.sharePostCover = sharePostCover;
    this.sharePostCoverTag = sharePostCoverTag;
    this.sharePostSource = sharePostSource;
    this.sharePostTitle = sharePostTitle;
    this.shareTag = shareTag;
    this.shareTitle = shareTitle;
    this.time = time;
    this.voiceBars = voiceBars;
    this.voiceBubble = voiceBubble;
    this.voiceDuration = voiceDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while parent still provides layout parameters; with
    // attachToParent true, a null parent throws a NullPointerException on the next line.
    View root = inflater.inflate(R.layout.item_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that after a break it still names the lookup that
    // failed; every step assigns it before searching.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view, so only the earliest
      // missing ID is reported. ViewBindings.findChildViewById searches below rootView, so an ID
      // on the root itself is not matched.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_me;
      ImageView avatarMe = ViewBindings.findChildViewById(rootView, id);
      if (avatarMe == null) {
        break missingId;
      }

      id = R.id.chatlog_card;
      LinearLayout chatlogCard = ViewBindings.findChildViewById(rootView, id);
      if (chatlogCard == null) {
        break missingId;
      }

      id = R.id.chatlog_preview;
      TextView chatlogPreview = ViewBindings.findChildViewById(rootView, id);
      if (chatlogPreview == null) {
        break missingId;
      }

      id = R.id.chatlog_title;
      TextView chatlogTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatlogTitle == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_col;
      LinearLayout contentCol = ViewBindings.findChildViewById(rootView, id);
      if (contentCol == null) {
        break missingId;
      }

      id = R.id.message_image;
      ImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.message_row;
      LinearLayout messageRow = ViewBindings.findChildViewById(rootView, id);
      if (messageRow == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.quote;
      TextView quote = ViewBindings.findChildViewById(rootView, id);
      if (quote == null) {
        break missingId;
      }

      // The root is cast here, between lookups, rather than searched for; a root that is not a
      // LinearLayout throws ClassCastException at this point, before any of the later lookups can
      // report a missing view.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.select_dot;
      ImageView selectDot = ViewBindings.findChildViewById(rootView, id);
      if (selectDot == null) {
        break missingId;
      }

      id = R.id.share_card;
      LinearLayout shareCard = ViewBindings.findChildViewById(rootView, id);
      if (shareCard == null) {
        break missingId;
      }

      id = R.id.share_cover;
      ImageView shareCover = ViewBindings.findChildViewById(rootView, id);
      if (shareCover == null) {
        break missingId;
      }

      id = R.id.share_icon;
      TextView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.share_post_card;
      LinearLayout sharePostCard = ViewBindings.findChildViewById(rootView, id);
      if (sharePostCard == null) {
        break missingId;
      }

      id = R.id.share_post_cover;
      ImageView sharePostCover = ViewBindings.findChildViewById(rootView, id);
      if (sharePostCover == null) {
        break missingId;
      }

      id = R.id.share_post_cover_tag;
      TextView sharePostCoverTag = ViewBindings.findChildViewById(rootView, id);
      if (sharePostCoverTag == null) {
        break missingId;
      }

      id = R.id.share_post_source;
      TextView sharePostSource = ViewBindings.findChildViewById(rootView, id);
      if (sharePostSource == null) {
        break missingId;
      }

      id = R.id.share_post_title;
      TextView sharePostTitle = ViewBindings.findChildViewById(rootView, id);
      if (sharePostTitle == null) {
        break missingId;
      }

      id = R.id.share_tag;
      TextView shareTag = ViewBindings.findChildViewById(rootView, id);
      if (shareTag == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.voice_bars;
      // The lookup's result is cast to VoiceBarsView on assignment, so a view with this ID but
      // another class throws ClassCastException instead of the missing-view error.
      VoiceBarsView voiceBars = ViewBindings.findChildViewById(rootView, id);
      if (voiceBars == null) {
        break missingId;
      }

      id = R.id.voice_bubble;
      LinearLayout voiceBubble = ViewBindings.findChildViewById(rootView, id);
      if (voiceBubble == null) {
        break missingId;
      }

      id = R.id.voice_duration;
      TextView voiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (voiceDuration == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups found their views; rootView is passed twice, once
      // as the holder's root and once as the root field.
      return new ItemChatBinding((LinearLayout) rootView, avatar, avatarMe, chatlogCard,
          chatlogPreview, chatlogTitle, content, contentCol, messageImage, messageRow, name, quote,
          root, selectDot, shareCard, shareCover, shareIcon, sharePostCard, sharePostCover,
          sharePostCoverTag, sharePostSource, sharePostTitle, shareTag, shareTitle, time,
          voiceBars, voiceBubble, voiceDuration);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. The
    // unchecked NullPointerException is the only signal of a mismatched layout, so callers that
    // must tolerate one have to catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
