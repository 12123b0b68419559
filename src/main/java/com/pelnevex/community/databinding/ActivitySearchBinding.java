/*
 * Gives typed access to the twenty-one required views of the activity_search layout, plus its
 * LinearLayout root. The inflate overloads create the tree from the layout and pass the root to
 * bind. bind searches below that root for each id in a fixed order and builds an instance only if
 * every search succeeds; otherwise it throws and names the first id it could not find. Instances
 * hold no state beyond these final references, so one binding belongs to exactly one inflated
 * tree.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.pelnevex.community.R;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Exposed through getRoot. Its type comes from the cast in bind, so the layout's top view must
   * be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnClearHistory;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final LinearLayout circleRow;

  @NonNull
  public final HorizontalScrollView circleScroll;

  @NonNull
  public final LinearLayout hint;

  @NonNull
  public final TextView hintText;

  /**
   * This type comes from the Material components library, so the layout needs that dependency for
   * this lookup to return a ChipGroup.
   */
  @NonNull
  public final ChipGroup historyChips;

  @NonNull
  public final LinearLayout historyWrap;

  /**
   * indCircles, indPosts and indUsers are plain View fields, so bind accepts any view class under
   * these ids.
   */
  @NonNull
  public final View indCircles;

  @NonNull
  public final View indPosts;

  @NonNull
  public final View indUsers;

  @NonNull
  public final EditText input;

  /**
   * The SwipeRefreshLayout and RecyclerView types come from AndroidX; a view with either id that
   * is of another class fails at the assignment in bind.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final LinearLayout tabCircles;

  @NonNull
  public final TextView tabCirclesText;

  @NonNull
  public final LinearLayout tabPosts;

  @NonNull
  public final TextView tabPostsText;

  @NonNull
  public final LinearLayout tabUsers;

  @NonNull
  public final TextView tabUsersText;

  /**
   * The parameters follow the same order as the lookups in bind. Several share a type, such as
   * tabCirclesText, tabPostsText and tabUsersText. Swapping two of those in the call would still
   * compile but would store each view in the wrong field.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnClearHistory, @NonNull TextView btnSearch,
      @NonNull LinearLayout circleRow, @NonNull HorizontalScrollView circleScroll,
      @NonNull LinearLayout hint, @NonNull TextView hintText, @NonNull ChipGroup historyChips,
      @NonNull LinearLayout historyWrap, @NonNull View indCircles, @NonNull View indPosts,
      @NonNull View indUsers, @NonNull EditText input, @NonNull SwipeRefreshLayout refresh,
      @NonNull RecyclerView rv, @NonNull LinearLayout tabCircles,
      @NonNull TextView tabCirclesText, @NonNull LinearLayout tabPosts,
      @NonNull TextView tabPostsText, @NonNull LinearLayout tabUsers,
      @NonNull TextView tabUsersText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClearHistory = btnClearHistory;
    this.btnSearch = btnSearch;
    this.circleRow = circleRow;
    this.circleScroll = circleScroll;
    this.hint = hint;
    this.hintText = hintText;
    this.historyChips = historyChips;
    this.historyWrap = historyWrap;
    this.indCircles = indCircles;
    this.indPosts = indPosts;
    this.indUsers = indUsers;
    this.input = input;
    this.refresh = refresh;
    this.rv = rv;
    this.tabCircles = tabCircles;
    this.tabCirclesText = tabCirclesText;
    this.tabPosts = tabPosts;
    this.tabPostsText = tabPostsText;
    this.tabUsers = tabUsers;
    this.tabUsersText = tabUsersText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and has no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the inflater only uses parent to build layout
    // parameters. The addView below does the attaching, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error below.
    int id;
    missingId: {
      // Each lookup searches only the children of rootView, never rootView itself. If rootView is
      // not a ViewGroup, the first lookup already fails and the error names btn_back.
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_clear_history;
      TextView btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.circle_row;
      LinearLayout circleRow = ViewBindings.findChildViewById(rootView, id);
      if (circleRow == null) {
        break missingId;
      }

      id = R.id.circle_scroll;
      HorizontalScrollView circleScroll = ViewBindings.findChildViewById(rootView, id);
      if (circleScroll == null) {
        break missingId;
      }

      id = R.id.hint;
      LinearLayout hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.history_chips;
      // findChildViewById infers its return type from this variable. A view with this id that is
      // not a ChipGroup therefore throws ClassCastException here instead of taking the missing-id
      // path.
      ChipGroup historyChips = ViewBindings.findChildViewById(rootView, id);
      if (historyChips == null) {
        break missingId;
      }

      id = R.id.history_wrap;
      LinearLayout historyWrap = ViewBindings.findChildViewById(rootView, id);
      if (historyWrap == null) {
        break missingId;
      }

      id = R.id.ind_circles;
      View indCircles = ViewBindings.findChildViewById(rootView, id);
      if (indCircles == null) {
        break missingId;
      }

      id = R.id.ind_posts;
      View indPosts = ViewBindings.findChildViewById(rootView, id);
      if (indPosts == null) {
        break missingId;
      }

      id = R.id.ind_users;
      View indUsers = ViewBindings.findChildViewById(rootView, id);
      if (indUsers == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // A null result for any id, including this one, breaks out at once, and later ids are never
      // looked up.
      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tab_circles;
      LinearLayout tabCircles = ViewBindings.findChildViewById(rootView, id);
      if (tabCircles == null) {
        break missingId;
      }

      id = R.id.tab_circles_text;
      TextView tabCirclesText = ViewBindings.findChildViewById(rootView, id);
      if (tabCirclesText == null) {
        break missingId;
      }

      id = R.id.tab_posts;
      LinearLayout tabPosts = ViewBindings.findChildViewById(rootView, id);
      if (tabPosts == null) {
        break missingId;
      }

      id = R.id.tab_posts_text;
      TextView tabPostsText = ViewBindings.findChildViewById(rootView, id);
      if (tabPostsText == null) {
        break missingId;
      }

      id = R.id.tab_users;
      LinearLayout tabUsers = ViewBindings.findChildViewById(rootView, id);
      if (tabUsers == null) {
        break missingId;
      }

      id = R.id.tab_users_text;
      TextView tabUsersText = ViewBindings.findChildViewById(rootView, id);
      if (tabUsersText == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned a view. The only failure left is the
      // ClassCastException from casting a root that is not a LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, btnBack, btnClearHistory, btnSearch,
          circleRow, circleScroll, hint, hintText, historyChips, historyWrap, indCircles, indPosts,
          indUsers, input, refresh, rv, tabCircles, tabCirclesText, tabPosts, tabPostsText, tabUsers,
          tabUsersText);
    }
    // Only a break leads here, and id still holds the failed id. getResourceName returns
    // package:id/entry, so a missing rv gives a message ending in :id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
