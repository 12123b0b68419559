/*
 * Holds typed references to the views of the activity_circle_detail layout, a LinearLayout root
 * plus 27 required descendants, so callers read fields instead of repeating id lookups. An
 * instance comes from inflate, which inflates the layout and hands its root to bind, or from bind
 * called on a view that already exists. bind is the only caller of the private constructor and
 * checks every view before building, so every public field is non-null whenever an instance
 * exists. The fields are final and set once, so they point at the views present when bind ran.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelnevex.community.DotsView;
import com.pelnevex.community.R;

public final class ActivityCircleDetailBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout. It is not found by id, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final LinearLayout btnComment;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final LinearLayout btnFav;

  @NonNull
  public final TextView btnFollow;

  @NonNull
  public final LinearLayout btnLike;

  @NonNull
  public final FrameLayout btnShare;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView commentEmpty;

  @NonNull
  public final TextView commentEnd;

  @NonNull
  public final TextView commentInput;

  @NonNull
  public final TextView commentTitle;

  @NonNull
  public final RecyclerView comments;

  @NonNull
  public final WebView content;

  @NonNull
  public final TextView favText;

  @NonNull
  public final ImageView icFav;

  @NonNull
  public final ImageView icLike;

  @NonNull
  public final FrameLayout imageWrap;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final DotsView pageDots;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * Private, so a binding can only come from bind, which has already null-checked every argument;
   * the constructor itself only stores the references.
   */
  private ActivityCircleDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull ImageView avatar, @NonNull FrameLayout btnBack,
      @NonNull LinearLayout btnComment, @NonNull TextView btnDelete, @NonNull TextView btnEdit,
      @NonNull LinearLayout btnFav, @NonNull TextView btnFollow, @NonNull LinearLayout btnLike,
      @NonNull FrameLayout btnShare, @NonNull TextView commentCount,
      @NonNull TextView commentEmpty, @NonNull TextView commentEnd, @NonNull TextView commentInput,
      @NonNull TextView commentTitle, @NonNull RecyclerView comments, @NonNull WebView content,
      @NonNull TextView favText, @NonNull ImageView icFav, @NonNull ImageView icLike,
      @NonNull FrameLayout imageWrap, @NonNull TextView likeCount,
      @NonNull DotsView pageDots, @NonNull ViewPager2 pager,
      @NonNull NestedScrollView scroll, @NonNull TextView time, @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.avatar = avatar;
    this.btnBack = btnBack;
    this.btnComment = btnComment;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnFav = btnFav;
    this.btnFollow = btnFollow;
    this.btnLike = btnLike;
    this.btnShare = btnShare;
    this.commentCount = commentCount;
    this.commentEmpty = commentEmpty;
    this.commentEnd = commentEnd;
    this.commentInput = commentInput;
    this.commentTitle = commentTitle;
    this.comments = comments;
    this.content = content;
    this.favText = favText;
    this.icFav = icFav;
    this.icLike = icLike;
    this.imageWrap = imageWrap;
    this.likeCount = likeCount;
    this.pageDots = pageDots;
    this.pager = pager;
    this.scroll = scroll;
    this.time = time;
    this.title = title;
  }

  /**
   * Returns the same LinearLayout that bind received, typed more narrowly than the View that the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, inflation has no parent to build LayoutParams for the root from, and the
   * root is returned unattached for the caller to place.
   */
  @NonNull
  public static ActivityCircleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. When attachToParent is true, parent must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static ActivityCircleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even with a parent. The parent only supplies LayoutParams here, and
    // attaching happens below, so that inflate returns the layout's own root rather than the
    // parent and bind receives the root.
    View root = inflater.inflate(R.layout.activity_circle_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view by id, in alphabetical id order from author to title, among
   * rootView's descendants. The first null ends the search, so the result is either a fully
   * populated binding or an exception.
   */
  @NonNull
  public static ActivityCircleDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labeled block. Every failed check breaks out to the error path after it, with id still
    // holding the id that just failed. Reaching the return means all 27 lookups succeeded.
    // Example: if both btn_back and title are absent, the search stops at btn_back, and only that
    // name is reported.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      // Null means no view with this id was found. A view with the id but an unrelated class fails
      // earlier, with ClassCastException at the assignment above.
      if (author == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_comment;
      LinearLayout btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_fav;
      LinearLayout btnFav = ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      TextView btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btn_like;
      LinearLayout btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_share;
      FrameLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.comment_empty;
      TextView commentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (commentEmpty == null) {
        break missingId;
      }

      id = R.id.comment_end;
      TextView commentEnd = ViewBindings.findChildViewById(rootView, id);
      if (commentEnd == null) {
        break missingId;
      }

      id = R.id.comment_input;
      TextView commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.comment_title;
      TextView commentTitle = ViewBindings.findChildViewById(rootView, id);
      if (commentTitle == null) {
        break missingId;
      }

      id = R.id.comments;
      RecyclerView comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.content;
      WebView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fav_text;
      TextView favText = ViewBindings.findChildViewById(rootView, id);
      if (favText == null) {
        break missingId;
      }

      id = R.id.ic_fav;
      ImageView icFav = ViewBindings.findChildViewById(rootView, id);
      if (icFav == null) {
        break missingId;
      }

      id = R.id.ic_like;
      ImageView icLike = ViewBindings.findChildViewById(rootView, id);
      if (icLike == null) {
        break missingId;
      }

      id = R.id.image_wrap;
      FrameLayout imageWrap = ViewBindings.findChildViewById(rootView, id);
      if (imageWrap == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.page_dots;
      DotsView pageDots = ViewBindings.findChildViewById(rootView, id);
      if (pageDots == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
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

      // The arguments follow the constructor's order exactly. The cast throws ClassCastException
      // if the layout's root is not a LinearLayout, even when every child was found.
      return new ActivityCircleDetailBinding((LinearLayout) rootView, author, avatar, btnBack,
          btnComment, btnDelete, btnEdit, btnFav, btnFollow, btnLike, btnShare, commentCount,
          commentEmpty, commentEnd, commentInput, commentTitle, comments, content, favText, icFav,
          icLike, imageWrap, likeCount, pageDots, pager, scroll, time, title);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, for example a name ending in id/btn_back, so the message names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with a null field, so no instance ever contradicts its
    // @NonNull annotations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
