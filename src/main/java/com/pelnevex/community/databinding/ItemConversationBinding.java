/*
 * Holds one conversation row. Its root is a SwipeItemLayout: content_row slides over the act_pin,
 * act_hide and act_delete actions beneath it. bind finds every view by id and throws, naming the
 * first one missing; once built, no field is null.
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
import com.pelnevex.community.SwipeItemLayout;

/**
 * Holds references only: every view it exposes comes from the tree passed to bind, so setting text
 * or visibility through a field changes that row on screen.
 */
public final class ItemConversationBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as SwipeItemLayout, so callers get the swipe container
   * without a cast.
   */
  @NonNull
  private final SwipeItemLayout rootView;

  @NonNull
  public final TextView actDelete;

  @NonNull
  public final TextView actHide;

  @NonNull
  public final TextView actPin;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout contentRow;

  /**
   * Typed as a plain View, not a TextView or ImageView, so without a cast callers can use only
   * View members on it, such as visibility or background.
   */
  @NonNull
  public final View dotOnline;

  @NonNull
  public final TextView last;

  @NonNull
  public final ImageView muteTag;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView pinTag;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView unread;

  @NonNull
  public final TextView vip;

  /**
   * Private, so the only caller is bind, which reaches it after every lookup has returned
   * non-null. The parameters follow the same order as the lookups.
   */
  private ItemConversationBinding(@NonNull SwipeItemLayout rootView, @NonNull TextView actDelete,
      @NonNull TextView actHide, @NonNull TextView actPin, @NonNull ImageView avatar,
      @NonNull LinearLayout contentRow, @NonNull View dotOnline, @NonNull TextView last,
      @NonNull ImageView muteTag, @NonNull TextView name, @NonNull TextView pinTag,
      @NonNull TextView time, @NonNull TextView unread, @NonNull TextView vip) {
    this.rootView = rootView;
    this.actDelete = actDelete;
    this.actHide = actHide;
    this.actPin = actPin;
    this.avatar = avatar;
    this.contentRow = contentRow;
    this.dotOnline = dotOnline;
    this.last = last;
    this.muteTag = muteTag;
    this.name = name;
    this.pinTag = pinTag;
    this.time = time;
    this.unread = unread;
    this.vip = vip;
  }

  /**
   * Overrides ViewBinding.getRoot with a narrower return type. The view returned is the one that
   * was passed to bind.
   */
  @Override
  @NonNull
  public SwipeItemLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_* attributes on the layout's root have no parent type
   * to build LayoutParams from. Use the three-argument form when the row's size attributes must
   * apply.
   */
  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false while still passing the parent, so LayoutParams
    // match the parent's type and the returned view is the row, not the parent. The row is added
    // afterwards, and only when asked.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing id throws with the row already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // A labeled block: each break skips the return and falls through to the throw below, with id
    // left at the view that failed.
    missingId: {
      // Lookups run in alphabetical order of id name, so when several views are absent the message
      // names the earliest. With avatar and vip both missing, it names avatar.
      id = R.id.act_delete;
      TextView actDelete = ViewBindings.findChildViewById(rootView, id);
      if (actDelete == null) {
        break missingId;
      }

      id = R.id.act_hide;
      TextView actHide = ViewBindings.findChildViewById(rootView, id);
      if (actHide == null) {
        break missingId;
      }

      id = R.id.act_pin;
      TextView actPin = ViewBindings.findChildViewById(rootView, id);
      if (actPin == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.content_row;
      LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = R.id.dot_online;
      View dotOnline = ViewBindings.findChildViewById(rootView, id);
      if (dotOnline == null) {
        break missingId;
      }

      id = R.id.last;
      TextView last = ViewBindings.findChildViewById(rootView, id);
      if (last == null) {
        break missingId;
      }

      id = R.id.mute_tag;
      ImageView muteTag = ViewBindings.findChildViewById(rootView, id);
      if (muteTag == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.pin_tag;
      TextView pinTag = ViewBindings.findChildViewById(rootView, id);
      if (pinTag == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.unread;
      TextView unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // Reached only when all 13 views were found; the root must be a SwipeItemLayout.
      return new ItemConversationBinding((SwipeItemLayout) rootView, actDelete, actHide, actPin,
          avatar, contentRow, dotOnline, last, muteTag, name, pinTag, time, unread, vip);
    }
    // getResourceName turns the numeric id into its full resource name for the message. If these
    // resources do not know the id, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so a partly built binding is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
