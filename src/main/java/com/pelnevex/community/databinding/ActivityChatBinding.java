/*
 * Gives typed, ready-found references to the views of the activity_chat layout, so callers need no
 * findViewById lookups of their own. Control runs from inflate to bind to the private constructor:
 * inflate builds the view tree and optionally attaches it, and bind looks up all 32 required child
 * views by id. Only when every one is found does bind construct the binding. Either every field is
 * set or bind throws, so no caller ever holds a partly filled instance. The binding keeps no other
 * state, and getRoot hands back the root LinearLayout whose descendants the public fields point
 * into.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

/**
 * Every field is final and assigned once, so a binding stays tied to the single view tree it was
 * built from; inflating the layout again yields a new binding rather than updating this one.
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is typed LinearLayout because bind casts the root
   * view to that class before passing it in.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, it is never null after construction, because bind throws before
   * the constructor runs if any lookup fails.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final FrameLayout btnEmoji;

  /**
   * The declared class must match the element in the layout: bind assigns the lookup result to a
   * TextView variable, so a different widget under btn_follow_back would fail there with
   * ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public final TextView btnFollowBack;

  @NonNull
  public final TextView btnFollowHint;

  @NonNull
  public final FrameLayout btnFollowHintClose;

  @NonNull
  public final FrameLayout btnImage;

  @NonNull
  public final FrameLayout btnMore;

  @NonNull
  public final FrameLayout btnSearch;

  @NonNull
  public final TextView btnSelectCancel;

  @NonNull
  public final TextView btnSelectDelete;

  @NonNull
  public final TextView btnSelectForward;

  @NonNull
  public final FrameLayout btnSend;

  @NonNull
  public final TextView btnServiceOfficial;

  @NonNull
  public final TextView btnServiceWechat;

  @NonNull
  public final TextView btnTalk;

  @NonNull
  public final FrameLayout btnVoice;

  @NonNull
  public final LinearLayout emojiPanel;

  @NonNull
  public final LinearLayout followBanner;

  @NonNull
  public final TextView followHintText;

  @NonNull
  public final EditText input;

  @NonNull
  public final LinearLayout inputBar;

  @NonNull
  public final ImageView peerAvatar;

  @NonNull
  public final LinearLayout quoteBar;

  @NonNull
  public final FrameLayout quoteClose;

  @NonNull
  public final TextView quoteText;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final LinearLayout selectBar;

  @NonNull
  public final TextView selectCount;

  @NonNull
  public final LinearLayout serviceBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView titleMute;

  @NonNull
  public final TextView titleTag;

  /**
   * Private so that bind is the only way in, and bind calls it only after checking every argument.
   * The argument order must match that call exactly, since many parameters share a type and a swap
   * would compile but cross the fields.
   */
  private ActivityChatBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull FrameLayout btnEmoji, @NonNull TextView btnFollowBack,
      @NonNull TextView btnFollowHint, @NonNull FrameLayout btnFollowHintClose,
      @NonNull FrameLayout btnImage, @NonNull FrameLayout btnMore, @NonNull FrameLayout btnSearch,
      @NonNull TextView btnSelectCancel, @NonNull TextView btnSelectDelete,
      @NonNull TextView btnSelectForward, @NonNull FrameLayout btnSend,
      @NonNull TextView btnServiceOfficial, @NonNull TextView btnServiceWechat,
      @NonNull TextView btnTalk, @NonNull FrameLayout btnVoice, @NonNull LinearLayout emojiPanel,
      @NonNull LinearLayout followBanner, @NonNull TextView followHintText, @NonNull EditText input,
      @NonNull LinearLayout inputBar, @NonNull ImageView peerAvatar, @NonNull LinearLayout quoteBar,
      @NonNull FrameLayout quoteClose, @NonNull TextView quoteText, @NonNull RecyclerView rv,
      @NonNull LinearLayout selectBar, @NonNull TextView selectCount,
      @NonNull LinearLayout serviceBar, @NonNull TextView title, @NonNull ImageView titleMute,
      @NonNull TextView titleTag) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEmoji = btnEmoji;
    this.btnFollowBack = btnFollowBack;
    this.btnFollowHint = btnFollowHint;
    this.btnFollowHintClose = btnFollowHintClose;
    this.btnImage = btnImage;
    this.btnMore = btnMore;
    this.btnSearch = btnSearch;
    this.btnSelectCancel = btnSelectCancel;
    this.btnSelectDelete = btnSelectDelete;
    this.btnSelectForward = btnSelectForward;
    this.btnSend = btnSend;
    this.btnServiceOfficial = btnServiceOfficial;
    this.btnServiceWechat = btnServiceWechat;
    this.btnTalk = btnTalk;
    this.btnVoice = btnVoice;
    this.emojiPanel = emojiPanel;
    this.followBanner = followBanner;
    this.followHintText = followHintText;
    this.input = input;
    this.inputBar = inputBar;
    this.peerAvatar = peerAvatar;
    this.quoteBar = quoteBar;
    this.quoteClose = quoteClose;
    this.quoteText = quoteText;
    this.rv = rv;
    this.selectBar = selectBar;
    this.selectCount = selectCount;
    this.serviceBar = serviceBar;
    this.title = title;
    this.titleMute = titleMute;
    this.titleTag = titleTag;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, typed more narrowly than the View the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attach. Without a parent, LayoutInflater drops
   * the layout_ attributes of the layout's root element, so the root gets default layout params
   * when it is later added somewhere.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachToRoot is false, so the root's layout_ attributes become
    // params suited to that parent while inflate still returns the new root. With true, inflate
    // would return the parent, which is not the view bind expects.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced here; the
    // view is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already inflated activity_chat tree, whichever inflater produced it. rootView must be
   * a LinearLayout and must contain all 32 ids, otherwise this throws instead of returning.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, which the code after the block turns into a name.
    missingId: {
      // Lookups run in alphabetical order of resource name, and only the first failure is
      // reported: if both btn_emoji and title were absent, the message would name btn_emoji, and
      // title would surface only after btn_emoji was restored.
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_emoji;
      FrameLayout btnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoji == null) {
        break missingId;
      }

      id = R.id.btn_follow_back;
      TextView btnFollowBack = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowBack == null) {
        break missingId;
      }

      id = R.id.btn_follow_hint;
      TextView btnFollowHint = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowHint == null) {
        break missingId;
      }

      id = R.id.btn_follow_hint_close;
      FrameLayout btnFollowHintClose = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowHintClose == null) {
        break missingId;
      }

      id = R.id.btn_image;
      FrameLayout btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.btn_more;
      FrameLayout btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_search;
      FrameLayout btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_select_cancel;
      TextView btnSelectCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectCancel == null) {
        break missingId;
      }

      id = R.id.btn_select_delete;
      TextView btnSelectDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDelete == null) {
        break missingId;
      }

      id = R.id.btn_select_forward;
      TextView btnSelectForward = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectForward == null) {
        break missingId;
      }

      id = R.id.btn_send;
      FrameLayout btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_service_official;
      TextView btnServiceOfficial = ViewBindings.findChildViewById(rootView, id);
      if (btnServiceOfficial == null) {
        break missingId;
      }

      id = R.id.btn_service_wechat;
      TextView btnServiceWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnServiceWechat == null) {
        break missingId;
      }

      id = R.id.btn_talk;
      TextView btnTalk = ViewBindings.findChildViewById(rootView, id);
      if (btnTalk == null) {
        break missingId;
      }

      id = R.id.btn_voice;
      FrameLayout btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.emoji_panel;
      LinearLayout emojiPanel = ViewBindings.findChildViewById(rootView, id);
      if (emojiPanel == null) {
        break missingId;
      }

      id = R.id.follow_banner;
      LinearLayout followBanner = ViewBindings.findChildViewById(rootView, id);
      if (followBanner == null) {
        break missingId;
      }

      id = R.id.follow_hint_text;
      TextView followHintText = ViewBindings.findChildViewById(rootView, id);
      if (followHintText == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_bar;
      LinearLayout inputBar = ViewBindings.findChildViewById(rootView, id);
      if (inputBar == null) {
        break missingId;
      }

      id = R.id.peer_avatar;
      ImageView peerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (peerAvatar == null) {
        break missingId;
      }

      id = R.id.quote_bar;
      LinearLayout quoteBar = ViewBindings.findChildViewById(rootView, id);
      if (quoteBar == null) {
        break missingId;
      }

      id = R.id.quote_close;
      FrameLayout quoteClose = ViewBindings.findChildViewById(rootView, id);
      if (quoteClose == null) {
        break missingId;
      }

      id = R.id.quote_text;
      TextView quoteText = ViewBindings.findChildViewById(rootView, id);
      if (quoteText == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.select_bar;
      LinearLayout selectBar = ViewBindings.findChildViewById(rootView, id);
      if (selectBar == null) {
        break missingId;
      }

      id = R.id.select_count;
      TextView selectCount = ViewBindings.findChildViewById(rootView, id);
      if (selectCount == null) {
        break missingId;
      }

      id = R.id.service_bar;
      LinearLayout serviceBar = ViewBindings.findChildViewById(rootView, id);
      if (serviceBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_mute;
      ImageView titleMute = ViewBindings.findChildViewById(rootView, id);
      if (titleMute == null) {
        break missingId;
      }

      id = R.id.title_tag;
      TextView titleTag = ViewBindings.findChildViewById(rootView, id);
      if (titleTag == null) {
        break missingId;
      }

      // Reached only when all 32 lookups succeeded. The cast to LinearLayout throws
      // ClassCastException if the root is some other class, which no earlier check catches.
      return new ActivityChatBinding((LinearLayout) rootView, btnBack, btnEmoji, btnFollowBack,
          btnFollowHint, btnFollowHintClose, btnImage, btnMore, btnSearch, btnSelectCancel,
          btnSelectDelete, btnSelectForward, btnSend, btnServiceOfficial, btnServiceWechat,
          btnTalk, btnVoice, emojiPanel, followBanner, followHintText, input, inputBar, peerAvatar,
          quoteBar, quoteClose, quoteText, rv, selectBar, selectCount, serviceBar, title, titleMute,
          titleTag);
    }
    // getResourceName yields the full package:id/name form, so a missing quote_text, for example,
    // produces a message ending in id/quote_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception keeps the @NonNull promise of bind and of both inflate methods,
    // which return its result unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
