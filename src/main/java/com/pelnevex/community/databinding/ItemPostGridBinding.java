/*
 * Holds one card of the two-column post grid. cover_wrap sits in the LinearLayout root, where the
 * adapters change its height and weight. bind finds every view by id and throws, naming the first
 * one missing; once built, no field is null.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

/**
 * Keeps references into one grid card's view tree. Setting text, images or visibility through the
 * fields changes that card on screen.
 */
public final class ItemPostGridBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView badge;

  @NonNull
  public final ImageView cover;

  /**
   * Typed as a plain View, so callers can set visibility or background on it but nothing image- or
   * text-specific without a cast.
   */
  @NonNull
  public final View coverFallback;

  @NonNull
  public final TextView coverText;

  /**
   * A FrameLayout, so the cover views inside it can be stacked over one another; callers reach it
   * here to change its own size.
   */
  @NonNull
  public final FrameLayout coverWrap;

  @NonNull
  public final TextView excerpt;

  @NonNull
  public final TextView likes;

  @NonNull
  public final TextView location;

  /**
   * Required like every other cover-area view. A layout variant that drops the play badge or the
   * fallback fails in bind, even for cards that never show them.
   */
  @NonNull
  public final ImageView playBadge;

  @NonNull
  public final TextView textTag;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView typeTag;

  /**
   * Private; only bind calls it, after all fourteen views have been found. The argument order
   * follows the lookup order.
   */
  private ItemPostGridBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull ImageView avatar, @NonNull TextView badge, @NonNull ImageView cover,
      @NonNull View coverFallback, @NonNull TextView coverText, @NonNull FrameLayout coverWrap,
      @NonNull TextView excerpt, @NonNull TextView likes, @NonNull TextView location,
      @NonNull ImageView playBadge, @NonNull TextView textTag, @NonNull TextView title,
      @NonNull TextView typeTag) {
    this.rootView = rootView;
    this.author = author;
    this.avatar = avatar;
    this.badge = badge;
    this.cover = cover;
    this.coverFallback = coverFallback;
    this.coverText = coverText;
    this.coverWrap = coverWrap;
    this.excerpt = excerpt;
    this.likes = likes;
    this.location = location;
    this.playBadge = playBadge;
    this.textTag = textTag;
    this.title = title;
    this.typeTag = typeTag;
  }

  /**
   * Overrides getRoot with the concrete root type. It returns the view that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_* attributes give no LayoutParams. A card that
   * must keep its declared size in the grid should use the three-argument form.
   */
  @NonNull
  public static ItemPostGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent true with a null parent is not supported, since addView is called on
   * parent.
   */
  @NonNull
  public static ItemPostGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the card itself, while the parent
    // still sets which LayoutParams class is created.
    View root = inflater.inflate(R.layout.item_post_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a failed lookup leaves the card already in parent.
    return bind(root);
  }

  @NonNull
  public static ItemPostGridBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // A labeled block: each break jumps past the return to the throw, with id naming the lookup
    // that failed.
    missingId: {
      // Lookups go in alphabetical id order. If cover_wrap and play_badge are both missing, the
      // message names cover_wrap, since it comes first.
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover_fallback;
      View coverFallback = ViewBindings.findChildViewById(rootView, id);
      if (coverFallback == null) {
        break missingId;
      }

      id = R.id.cover_text;
      TextView coverText = ViewBindings.findChildViewById(rootView, id);
      if (coverText == null) {
        break missingId;
      }

      id = R.id.cover_wrap;
      FrameLayout coverWrap = ViewBindings.findChildViewById(rootView, id);
      if (coverWrap == null) {
        break missingId;
      }

      id = R.id.excerpt;
      TextView excerpt = ViewBindings.findChildViewById(rootView, id);
      if (excerpt == null) {
        break missingId;
      }

      id = R.id.likes;
      TextView likes = ViewBindings.findChildViewById(rootView, id);
      if (likes == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.play_badge;
      ImageView playBadge = ViewBindings.findChildViewById(rootView, id);
      if (playBadge == null) {
        break missingId;
      }

      id = R.id.text_tag;
      TextView textTag = ViewBindings.findChildViewById(rootView, id);
      if (textTag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type_tag;
      TextView typeTag = ViewBindings.findChildViewById(rootView, id);
      if (typeTag == null) {
        break missingId;
      }

      // Reached only when all 14 views were found; the root must be a LinearLayout.
      return new ItemPostGridBinding((LinearLayout) rootView, author, avatar, badge, cover,
          coverFallback, coverText, coverWrap, excerpt, likes, location, playBadge, textTag, title,
          typeTag);
    }
    // Converts the int id into its resource name for a readable message. For an id these resources
    // do not contain, getResourceName throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // Either every field is set or this exception is thrown; no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
