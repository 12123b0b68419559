/*
 * Holds typed references to the views of the post detail layout so callers read fields instead of
 * searching the view tree. An instance comes either from inflate, which builds
 * R.layout.activity_post_detail and hands its root to bind, or straight from bind with a view tree
 * the caller already has. bind looks up each required id under the root in a fixed order and, only
 * when all fifty-six are found, passes them to the private constructor. The first absent id stops
 * the lookup with an exception naming that id, so a built binding never holds a null view.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityPostDetailBinding implements ViewBinding {
  /**
   * The same view that was given to bind, cast to LinearLayout, so the layout's top element must
   * be a LinearLayout; it is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is set once by the constructor and never reassigned; it matches the
   * layout id of the same name in snake_case, so author_row becomes authorRow.
   */
  @NonNull
  public final TextView author;

  @NonNull
  public final LinearLayout authorRow;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView barTitle;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final LinearLayout btnCommentCount;

  @NonNull
  public final TextView btnCommentJump;

  @NonNull
  public final LinearLayout btnFav;

  @NonNull
  public final LinearLayout btnFile;

  @NonNull
  public final TextView btnFollow;

  @NonNull
  public final LinearLayout btnLike;

  @NonNull
  public final TextView btnMessage;

  @NonNull
  public final FrameLayout btnMore;

  @NonNull
  public final TextView btnMoreComments;

  @NonNull
  public final TextView btnOwnerDelete;

  @NonNull
  public final TextView btnOwnerEdit;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final TextView btnSvip;

  @NonNull
  public final TextView btnUnlock;

  @NonNull
  public final TextView btnWriteComment;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView categoryChild;

  @NonNull
  public final TextView categoryParent;

  @NonNull
  public final LinearLayout categoryRow;

  @NonNull
  public final ImageView commentAvatar;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView commentEnd;

  @NonNull
  public final LinearLayout commentsContainer;

  @NonNull
  public final TextView commentsTitle;

  @NonNull
  public final TextView editedTip;

  @NonNull
  public final TextView emptyComments;

  @NonNull
  public final ImageView favImg;

  @NonNull
  public final TextView favText;

  @NonNull
  public final TextView fileAction;

  @NonNull
  public final TextView fileHint;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final LinearLayout hiddenBox;

  @NonNull
  public final LinearLayout hiddenImages;

  @NonNull
  public final WebView hiddenRich;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final ImageView likeImg;

  @NonNull
  public final TextView likeText;

  @NonNull
  public final TextView location;

  @NonNull
  public final LinearLayout lockBox;

  @NonNull
  public final TextView lockRemain;

  @NonNull
  public final TextView lockText;

  @NonNull
  public final LinearLayout metaRow;

  @NonNull
  public final WebView richContent;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final LinearLayout svipBox;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout videoBox;

  @NonNull
  public final TextView views;

  @NonNull
  public final TextView vip;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Many arguments share a type, so swapping two TextView arguments here or in the call in bind
   * still compiles but wires a field to the wrong view.
   */
  private ActivityPostDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull LinearLayout authorRow, @NonNull ImageView avatar, @NonNull TextView barTitle,
      @NonNull LinearLayout bottomBar, @NonNull FrameLayout btnBack,
      @NonNull LinearLayout btnCommentCount, @NonNull TextView btnCommentJump,
      @NonNull LinearLayout btnFav, @NonNull LinearLayout btnFile, @NonNull TextView btnFollow,
      @NonNull LinearLayout btnLike, @NonNull TextView btnMessage, @NonNull FrameLayout btnMore,
      @NonNull TextView btnMoreComments, @NonNull TextView btnOwnerDelete,
      @NonNull TextView btnOwnerEdit, @NonNull LinearLayout btnShare, @NonNull TextView btnSvip,
      @NonNull TextView btnUnlock, @NonNull TextView btnWriteComment, @NonNull TextView category,
      @NonNull TextView categoryChild, @NonNull TextView categoryParent,
      @NonNull LinearLayout categoryRow, @NonNull ImageView commentAvatar,
      @NonNull TextView commentCount, @NonNull TextView commentEnd,
      @NonNull LinearLayout commentsContainer, @NonNull TextView commentsTitle,
      @NonNull TextView editedTip, @NonNull TextView emptyComments, @NonNull ImageView favImg,
      @NonNull TextView favText, @NonNull TextView fileAction, @NonNull TextView fileHint,
      @NonNull TextView fileName, @NonNull LinearLayout hiddenBox,
      @NonNull LinearLayout hiddenImages, @NonNull WebView hiddenRich,
      @NonNull LinearLayout imageContainer, @NonNull ImageView likeImg, @NonNull TextView likeText,
      @NonNull TextView location, @NonNull LinearLayout lockBox, @NonNull TextView lockRemain,
      @NonNull TextView lockText, @NonNull LinearLayout metaRow, @NonNull WebView richContent,
      @NonNull ScrollView scroll, @NonNull LinearLayout svipBox, @NonNull TextView time,
      @NonNull TextView title, @NonNull FrameLayout videoBox, @NonNull TextView views,
      @NonNull TextView vip) {
    // Only references are stored, not copies, so anything set through a field changes the live
    // view in the layout.
    this.rootView = rootView;
    this.author = author;
    this.authorRow = authorRow;
    this.avatar = avatar;
    this.barTitle = barTitle;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnCommentCount = btnCommentCount;
    this.btnCommentJump = btnCommentJump;
    this.btnFav = btnFav;
    this.btnFile = btnFile;
    this.btnFollow = btnFollow;
    this.btnLike = btnLike;
    this.btnMessage = btnMessage;
    this.btnMore = btnMore;
    this.btnMoreComments = btnMoreComments;
    this.btnOwnerDelete = btnOwnerDelete;
    this.btnOwnerEdit = btnOwnerEdit;
    this.btnShare = btnShare;
    this.btnSvip = btnSvip;
    this.btnUnlock = btnUnlock;
    this.btnWriteComment = btnWriteComment;
    this.category = category;
    this.categoryChild = categoryChild;
    this.categoryParent = categoryParent;
    this.categoryRow = categoryRow;
    this.commentAvatar = commentAvatar;
    this.commentCount = commentCount;
    this.commentEnd = commentEnd;
    this.commentsContainer = commentsContainer;
    this.commentsTitle = commentsTitle;
    this.editedTip = editedTip;
    this.emptyComments = emptyComments;
    this.favImg = favImg;
    this.favText = favText;
    this.fileAction = fileAction;
    this.fileHint = fileHint;
    this.fileName = fileName;
    this.hiddenBox = hiddenBox;
    this.hiddenImages = hiddenImages;
    this.hiddenRich = hiddenRich;
    this.imageContainer = imageContainer;
    this.likeImg = likeImg;
    this.likeText = likeText;
    this.location = location;
    this.lockBox = lockBox;
    this.lockRemain = lockRemain;
    this.lockText = lockText;
    this.metaRow = metaRow;
    this.richContent = richContent;
    this.scroll = scroll;
    this.svipBox = svipBox;
    this.time = time;
    this.title = title;
    this.videoBox = videoBox;
    this.views = views;
    this.vip = vip;
  }

  /**
   * Every other field refers to a view found under this root, so this is the one view to place on
   * screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's XML layout parameters have no parent to be resolved against
   * and nothing is attached.
   */
  @NonNull
  public static ActivityPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ActivityPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout parameters
    // for parent's type but still return the layout's own root, which is what bind needs; with
    // true it would return parent instead.
    View root = inflater.inflate(R.layout.activity_post_detail, parent, false);
    // The view is attached before bind runs, so if an id is missing the exception is thrown while
    // root is already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Does no inflating; it only searches an existing tree, so it also works on a view built some
   * other way, provided that view is a LinearLayout holding every id below.
   */
  @NonNull
  public static ActivityPostDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the error path after the block can still read the
    // last id tried.
    int id;
    // The labeled block acts as a single exit for failures: any null lookup breaks out to the code
    // after the block, while success returns from inside it. Reaching the code after the block
    // therefore always means one lookup failed.
    missingId: {
      // Each id is written to id before its lookup, so on a break id holds exactly the id that was
      // not found. For example, if only btn_fav is absent, author through btn_comment_jump are
      // found, the check on btnFav breaks, and id equals R.id.btn_fav.
      id = R.id.author;
      // The generic result is cast to the declared type, so a view that has this id but is not a
      // TextView throws ClassCastException here rather than taking the missing-id path.
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.author_row;
      LinearLayout authorRow = ViewBindings.findChildViewById(rootView, id);
      if (authorRow == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bar_title;
      TextView barTitle = ViewBindings.findChildViewById(rootView, id);
      if (barTitle == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_comment_count;
      LinearLayout btnCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentCount == null) {
        break missingId;
      }

      id = R.id.btn_comment_jump;
      TextView btnCommentJump = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentJump == null) {
        break missingId;
      }

      id = R.id.btn_fav;
      LinearLayout btnFav = ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.btn_file;
      LinearLayout btnFile = ViewBindings.findChildViewById(rootView, id);
      if (btnFile == null) {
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

      id = R.id.btn_message;
      TextView btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btn_more;
      FrameLayout btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_more_comments;
      TextView btnMoreComments = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreComments == null) {
        break missingId;
      }

      id = R.id.btn_owner_delete;
      TextView btnOwnerDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnOwnerDelete == null) {
        break missingId;
      }

      id = R.id.btn_owner_edit;
      TextView btnOwnerEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnOwnerEdit == null) {
        break missingId;
      }

      id = R.id.btn_share;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_svip;
      TextView btnSvip = ViewBindings.findChildViewById(rootView, id);
      if (btnSvip == null) {
        break missingId;
      }

      id = R.id.btn_unlock;
      TextView btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.btn_write_comment;
      TextView btnWriteComment = ViewBindings.findChildViewById(rootView, id);
      if (btnWriteComment == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.category_child;
      TextView categoryChild = ViewBindings.findChildViewById(rootView, id);
      if (categoryChild == null) {
        break missingId;
      }

      id = R.id.category_parent;
      TextView categoryParent = ViewBindings.findChildViewById(rootView, id);
      if (categoryParent == null) {
        break missingId;
      }

      id = R.id.category_row;
      LinearLayout categoryRow = ViewBindings.findChildViewById(rootView, id);
      if (categoryRow == null) {
        break missingId;
      }

      id = R.id.comment_avatar;
      ImageView commentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (commentAvatar == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.comment_end;
      TextView commentEnd = ViewBindings.findChildViewById(rootView, id);
      if (commentEnd == null) {
        break missingId;
      }

      id = R.id.comments_container;
      LinearLayout commentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
        break missingId;
      }

      id = R.id.comments_title;
      TextView commentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (commentsTitle == null) {
        break missingId;
      }

      id = R.id.edited_tip;
      TextView editedTip = ViewBindings.findChildViewById(rootView, id);
      if (editedTip == null) {
        break missingId;
      }

      id = R.id.empty_comments;
      TextView emptyComments = ViewBindings.findChildViewById(rootView, id);
      if (emptyComments == null) {
        break missingId;
      }

      id = R.id.fav_img;
      ImageView favImg = ViewBindings.findChildViewById(rootView, id);
      if (favImg == null) {
        break missingId;
      }

      id = R.id.fav_text;
      TextView favText = ViewBindings.findChildViewById(rootView, id);
      if (favText == null) {
        break missingId;
      }

      id = R.id.file_action;
      TextView fileAction = ViewBindings.findChildViewById(rootView, id);
      if (fileAction == null) {
        break missingId;
      }

      id = R.id.file_hint;
      TextView fileHint = ViewBindings.findChildViewById(rootView, id);
      if (fileHint == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.hidden_box;
      LinearLayout hiddenBox = ViewBindings.findChildViewById(rootView, id);
      if (hiddenBox == null) {
        break missingId;
      }

      id = R.id.hidden_images;
      LinearLayout hiddenImages = ViewBindings.findChildViewById(rootView, id);
      if (hiddenImages == null) {
        break missingId;
      }

      id = R.id.hidden_rich;
      WebView hiddenRich = ViewBindings.findChildViewById(rootView, id);
      if (hiddenRich == null) {
        break missingId;
      }

      id = R.id.image_container;
      LinearLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.like_img;
      ImageView likeImg = ViewBindings.findChildViewById(rootView, id);
      if (likeImg == null) {
        break missingId;
      }

      id = R.id.like_text;
      TextView likeText = ViewBindings.findChildViewById(rootView, id);
      if (likeText == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.lock_box;
      LinearLayout lockBox = ViewBindings.findChildViewById(rootView, id);
      if (lockBox == null) {
        break missingId;
      }

      id = R.id.lock_remain;
      TextView lockRemain = ViewBindings.findChildViewById(rootView, id);
      if (lockRemain == null) {
        break missingId;
      }

      id = R.id.lock_text;
      TextView lockText = ViewBindings.findChildViewById(rootView, id);
      if (lockText == null) {
        break missingId;
      }

      id = R.id.meta_row;
      LinearLayout metaRow = ViewBindings.findChildViewById(rootView, id);
      if (metaRow == null) {
        break missingId;
      }

      // Same rule for WebView: a view with id rich_content of another type fails with a
      // ClassCastException, not the missing-id message.
      id = R.id.rich_content;
      WebView richContent = ViewBindings.findChildViewById(rootView, id);
      if (richContent == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.svip_box;
      LinearLayout svipBox = ViewBindings.findChildViewById(rootView, id);
      if (svipBox == null) {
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

      id = R.id.video_box;
      FrameLayout videoBox = ViewBindings.findChildViewById(rootView, id);
      if (videoBox == null) {
        break missingId;
      }

      id = R.id.views;
      TextView views = ViewBindings.findChildViewById(rootView, id);
      if (views == null) {
        break missingId;
      }

      // Last lookup. If only vip is missing, the fifty-five views already found are discarded and
      // the method still throws.
      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every lookup succeeds. A root of another type
      // that also lacks an id therefore reports the missing id first, and a complete tree under a
      // non-LinearLayout root throws ClassCastException here.
      return new ActivityPostDetailBinding((LinearLayout) rootView, author, authorRow, avatar,
          barTitle, bottomBar, btnBack, btnCommentCount, btnCommentJump, btnFav, btnFile, btnFollow,
          btnLike, btnMessage, btnMore, btnMoreComments, btnOwnerDelete, btnOwnerEdit, btnShare,
          btnSvip, btnUnlock, btnWriteComment, category, categoryChild, categoryParent, categoryRow,
          commentAvatar, commentCount, commentEnd, commentsContainer, commentsTitle, editedTip,
          emptyComments, favImg, favText, fileAction, fileHint, fileName, hiddenBox, hiddenImages,
          hiddenRich, imageContainer, likeImg, likeText, location, lockBox, lockRemain, lockText,
          metaRow, richContent, scroll, svipBox, time, title, videoBox, views, vip);
    }
    // getResourceName gives the full name in package:type/entry form, so the btn_fav case above
    // yields a message ending in id/btn_fav. It throws Resources.NotFoundException if the id is
    // not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with this message, so a caller handling
    // the failure must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
