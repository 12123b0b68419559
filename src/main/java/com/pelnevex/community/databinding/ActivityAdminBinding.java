/*
 * Binds the admin screen's views into final fields: four box rows, four stat labels, a search
 * field with its button, a scroll container and the header labels. inflate creates activity_admin
 * from a LayoutInflater and hands the root to bind. bind looks up all seventeen child views and
 * constructs the binding only if every one is present. The result is all-or-nothing: any absent id
 * aborts with a NullPointerException naming that id, so callers can use every field without null
 * checks.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityAdminBinding implements ViewBinding {
  /**
   * This is the same view that was passed to bind, kept as a LinearLayout because bind casts it.
   * The cast throws if the layout's root element is another class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adminAvatar;

  @NonNull
  public final TextView adminLevelBadge;

  @NonNull
  public final TextView adminMeta;

  @NonNull
  public final TextView adminName;

  @NonNull
  public final LinearLayout boxComments;

  @NonNull
  public final LinearLayout boxPosts;

  @NonNull
  public final LinearLayout boxReports;

  @NonNull
  public final LinearLayout boxUsers;

  /**
   * In this layout btn_back is bound as an ImageView, while the about and card-redeem bindings
   * treat the same id as a FrameLayout. Each binding checks the type only against its own layout.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView statComments;

  @NonNull
  public final TextView statPosts;

  @NonNull
  public final TextView statReports;

  @NonNull
  public final TextView statUsers;

  @NonNull
  public final TextView topBadge;

  /**
   * The constructor is private so that every instance comes from bind, which has already proved
   * each argument non-null. The constructor itself performs no checks.
   */
  private ActivityAdminBinding(@NonNull LinearLayout rootView, @NonNull ImageView adminAvatar,
      @NonNull TextView adminLevelBadge, @NonNull TextView adminMeta, @NonNull TextView adminName,
      @NonNull LinearLayout boxComments, @NonNull LinearLayout boxPosts,
      @NonNull LinearLayout boxReports, @NonNull LinearLayout boxUsers, @NonNull ImageView btnBack,
      @NonNull TextView btnSearch, @NonNull EditText etSearch, @NonNull ScrollView scroll,
      @NonNull TextView statComments, @NonNull TextView statPosts, @NonNull TextView statReports,
      @NonNull TextView statUsers, @NonNull TextView topBadge) {
    this.rootView = rootView;
    this.adminAvatar = adminAvatar;
    this.adminLevelBadge = adminLevelBadge;
    this.adminMeta = adminMeta;
    this.adminName = adminName;
    this.boxComments = boxComments;
    this.boxPosts = boxPosts;
    this.boxReports = boxReports;
    this.boxUsers = boxUsers;
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.etSearch = etSearch;
    this.scroll = scroll;
    this.statComments = statComments;
    this.statPosts = statPosts;
    this.statReports = statReports;
    this.statUsers = statUsers;
    this.topBadge = topBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout parameters from a container. Layout
   * attributes on the root element therefore take effect only once the view is attached somewhere.
   */
  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only so the root's layout parameters can be built; the root is added to
   * the parent manually, and only when attachToParent is true. A true flag with a null parent ends
   * in a NullPointerException.
   */
  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block replaces a chain of nested ifs. Every null result breaks straight to the
    // throw below and skips the constructor call, so no partially bound object is ever created.
    missingId: {
      id = R.id.admin_avatar;
      ImageView adminAvatar = ViewBindings.findChildViewById(rootView, id);
      if (adminAvatar == null) {
        break missingId;
      }

      id = R.id.admin_level_badge;
      TextView adminLevelBadge = ViewBindings.findChildViewById(rootView, id);
      if (adminLevelBadge == null) {
        break missingId;
      }

      id = R.id.admin_meta;
      TextView adminMeta = ViewBindings.findChildViewById(rootView, id);
      if (adminMeta == null) {
        break missingId;
      }

      id = R.id.admin_name;
      TextView adminName = ViewBindings.findChildViewById(rootView, id);
      if (adminName == null) {
        break missingId;
      }

      id = R.id.box_comments;
      LinearLayout boxComments = ViewBindings.findChildViewById(rootView, id);
      if (boxComments == null) {
        break missingId;
      }

      id = R.id.box_posts;
      LinearLayout boxPosts = ViewBindings.findChildViewById(rootView, id);
      if (boxPosts == null) {
        break missingId;
      }

      id = R.id.box_reports;
      LinearLayout boxReports = ViewBindings.findChildViewById(rootView, id);
      if (boxReports == null) {
        break missingId;
      }

      id = R.id.box_users;
      LinearLayout boxUsers = ViewBindings.findChildViewById(rootView, id);
      if (boxUsers == null) {
        break missingId;
      }

      // findChildViewById is generic and takes its type from the target variable. A view with this
      // id that is not an ImageView therefore throws ClassCastException here rather than producing
      // null.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.stat_comments;
      TextView statComments = ViewBindings.findChildViewById(rootView, id);
      if (statComments == null) {
        break missingId;
      }

      id = R.id.stat_posts;
      TextView statPosts = ViewBindings.findChildViewById(rootView, id);
      if (statPosts == null) {
        break missingId;
      }

      id = R.id.stat_reports;
      TextView statReports = ViewBindings.findChildViewById(rootView, id);
      if (statReports == null) {
        break missingId;
      }

      id = R.id.stat_users;
      TextView statUsers = ViewBindings.findChildViewById(rootView, id);
      if (statUsers == null) {
        break missingId;
      }

      id = R.id.top_badge;
      TextView topBadge = ViewBindings.findChildViewById(rootView, id);
      if (topBadge == null) {
        break missingId;
      }

      // This line is reached only when all seventeen lookups succeeded. The root itself is not
      // found by id but cast directly.
      return new ActivityAdminBinding((LinearLayout) rootView, adminAvatar, adminLevelBadge,
          adminMeta, adminName, boxComments, boxPosts, boxReports, boxUsers, btnBack, btnSearch,
          etSearch, scroll, statComments, statPosts, statReports, statUsers, topBadge);
    }
    // For example, if stat_users is missing, id still holds R.id.stat_users, and the message names
    // it as package:id/stat_users.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
