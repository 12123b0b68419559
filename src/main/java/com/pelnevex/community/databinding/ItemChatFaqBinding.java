/*
 * Holds the avatar, name and faq_list container of an item_chat_faq row under a LinearLayout root.
 * bind checks all three exist before building the holder, so each field is non-null afterwards.
 * The holder only exposes the faq_list container and keeps no references to whatever that
 * container holds.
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

public final class ItemChatFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout faqList;

  @NonNull
  public final TextView name;

  private ItemChatFaqBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull LinearLayout faqList, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.faqList = faqList;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while parent still provides layout parameters; a
    // true attachToParent with a null parent throws a NullPointerException on the next line.
    View root = inflater.inflate(R.layout.item_chat_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatFaqBinding bind(@NonNull View rootView) {
    // id stays in scope after the block so the error path knows which lookup failed.
    int id;
    missingId: {
      // Lookups go avatar, faq_list, name and stop at the first absent one, so a layout missing
      // both avatar and name reports only avatar.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.faq_list;
      LinearLayout faqList = ViewBindings.findChildViewById(rootView, id);
      if (faqList == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // All three were found; a root that is not a LinearLayout throws ClassCastException here.
      return new ItemChatFaqBinding((LinearLayout) rootView, avatar, faqList, name);
    }
    // The unchecked NullPointerException carries the full resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
