/*
 * Holds one post row of the home feed and post lists: author line, title, excerpt, image row and
 * counters. image_row is a LinearLayout because Binders.bindPost adds weighted images to it. bind
 * finds every view by id and throws, naming the first one missing; once built, no field is null.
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
 * Holds direct references into one inflated post row. Writing to a field's view updates that row
 * on screen.
 */
public final class ItemPostBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot, typed as LinearLayout.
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
  public final TextView category;

  @NonNull
  public final TextView comments;

  @NonNull
  public final TextView excerpt;

  /**
   * Only the row itself is looked up; its children are not bound. Views added to it at run time
   * are therefore reached only through imageRow.
   */
  @NonNull
  public final LinearLayout imageRow;

  @NonNull
  public final TextView level;

  @NonNull
  public final TextView likes;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView views;

  @NonNull
  public final TextView vip;

  /**
   * Private; reached only from bind once all fourteen lookups have returned non-null. The
   * parameter order is the lookup order.
   */
  private ItemPostBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull ImageView avatar, @NonNull TextView badge, @NonNull TextView category,
      @NonNull TextView comments, @NonNull TextView excerpt, @NonNull LinearLayout imageRow,
      @NonNull TextView level, @NonNull TextView likes, @NonNull TextView location,
      @NonNull TextView time, @NonNull TextView title, @NonNull TextView views,
      @NonNull TextView vip) {
    this.rootView = rootView;
    this.author = author;
    this.avatar = avatar;
    this.badge = badge;
    this.category = category;
    this.comments = comments;
    this.excerpt = excerpt;
    this.imageRow = imageRow;
    this.level = level;
    this.likes = likes;
    this.location = location;
    this.time = time;
    this.title = title;
    this.views = views;
    this.vip = vip;
  }

  /**
   * Overrides ViewBinding.getRoot with the concrete LinearLayout type. The instance returned is
   * the view passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_* attributes build no LayoutParams. Prefer the
   * three-argument form inside a list.
   */
  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null.
   */
  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the post row rather than the parent, while
    // the parent still decides the LayoutParams type.
    View root = inflater.inflate(R.layout.item_post, parent, false);
    // The row is attached by hand, and only on request, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // A labeled block: any break skips the constructor call and lands on the throw, with id still
    // holding the view that was not found.
    missingId: {
      // Lookups follow alphabetical id order. If both image_row and title are missing, the error
      // names image_row, because it is checked first.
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

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.comments;
      TextView comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.excerpt;
      TextView excerpt = ViewBindings.findChildViewById(rootView, id);
      if (excerpt == null) {
        break missingId;
      }

      id = R.id.image_row;
      LinearLayout imageRow = ViewBindings.findChildViewById(rootView, id);
      if (imageRow == null) {
        break missingId;
      }

      id = R.id.level;
      TextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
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

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.views;
      TextView views = ViewBindings.findChildViewById(rootView, id);
      if (views == null) {
        break missingId;
      }

      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // Reached only when all 14 views were found; the root must be a LinearLayout.
      return new ItemPostBinding((LinearLayout) rootView, author, avatar, badge, category, comments,
          excerpt, imageRow, level, likes, location, time, title, views, vip);
    }
    // getResourceName converts the int id into a full resource name for the error. For an id these
    // resources do not contain, it throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly filled binding can escape: the constructor is reached only when every lookup has
    // succeeded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
