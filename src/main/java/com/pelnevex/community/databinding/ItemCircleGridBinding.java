/*
 * Holds the views of a circle grid card: a MaterialCardView root with an image and a play badge,
 * title and excerpt texts, an avatar, a name and a like text, plus the body and row containers.
 * bind looks up all nine children in a fixed order and throws on the first one missing, so every
 * field is non-null once an instance exists. Both inflate overloads end in bind, and the holder
 * keeps no state other than these final references.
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

import com.google.android.material.card.MaterialCardView;
import com.pelnevex.community.R;

public final class ItemCircleGridBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final TextView excerpt;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView like;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView playBadge;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind after all nine lookups succeeded.
   */
  private ItemCircleGridBinding(@NonNull MaterialCardView rootView, @NonNull ImageView avatar,
      @NonNull LinearLayout body, @NonNull TextView excerpt, @NonNull ImageView image,
      @NonNull TextView like, @NonNull TextView name, @NonNull ImageView playBadge,
      @NonNull LinearLayout row, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.body = body;
    this.excerpt = excerpt;
    this.image = image;
    this.like = like;
    this.name = name;
    this.playBadge = playBadge;
    this.row = row;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCircleGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCircleGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while parent still supplies layout parameters;
    // attachToParent true with a null parent throws a NullPointerException on the next line.
    View root = inflater.inflate(R.layout.item_circle_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCircleGridBinding bind(@NonNull View rootView) {
    // id is kept outside the labeled block so that after a break it still holds the ID whose
    // lookup failed.
    int id;
    missingId: {
      // Order is avatar, body, excerpt, image, like, name, play_badge, row, title; if both excerpt
      // and title were missing, only excerpt would be reported. ViewBindings.findChildViewById
      // searches below rootView, so the card itself is never matched.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.body;
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.excerpt;
      TextView excerpt = ViewBindings.findChildViewById(rootView, id);
      if (excerpt == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.like;
      TextView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // play_badge is required like every other view, even for cards where it is not shown; its
      // absence from the layout fails bind.
      id = R.id.play_badge;
      ImageView playBadge = ViewBindings.findChildViewById(rootView, id);
      if (playBadge == null) {
        break missingId;
      }

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; a root that is not a MaterialCardView throws
      // ClassCastException here.
      return new ItemCircleGridBinding((MaterialCardView) rootView, avatar, body, excerpt, image,
          like, name, playBadge, row, title);
    }
    // For a layout lacking play_badge, the message ends with the full resource name of that ID;
    // the exception type is an unchecked NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
