/*
 * Gives typed access to the fragment_messages layout: a LinearLayout root and thirteen child
 * views, including a RecyclerView, a SwipeRefreshLayout and several TextViews and LinearLayouts.
 * The inflate methods build the tree and pass its root to bind, which finds each child by id in a
 * fixed order. bind constructs the object only when every child is present; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class FragmentMessagesBinding implements ViewBinding {
  /**
   * Unlike the other two bindings, the root here is a LinearLayout, so bind's final cast and
   * getRoot both use that type; if the layout's top element changes type, both need updating.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeComments;

  @NonNull
  public final TextView badgeFollows;

  @NonNull
  public final TextView badgeLikes;

  @NonNull
  public final TextView btnEmptyLogin;

  @NonNull
  public final TextView btnReadAll;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout entryComments;

  @NonNull
  public final LinearLayout entryFollows;

  @NonNull
  public final LinearLayout entryLikes;

  @NonNull
  public final LinearLayout messagesTop;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  /**
   * Private; its arguments arrive from bind already checked for null, in the same order as the
   * field declarations.
   */
  private FragmentMessagesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView badgeComments, @NonNull TextView badgeFollows,
      @NonNull TextView badgeLikes, @NonNull TextView btnEmptyLogin,
      @NonNull TextView btnReadAll, @NonNull LinearLayout empty, @NonNull TextView emptyText,
      @NonNull LinearLayout entryComments, @NonNull LinearLayout entryFollows,
      @NonNull LinearLayout entryLikes, @NonNull LinearLayout messagesTop,
      @NonNull SwipeRefreshLayout refresh, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.badgeComments = badgeComments;
    this.badgeFollows = badgeFollows;
    this.badgeLikes = badgeLikes;
    this.btnEmptyLogin = btnEmptyLogin;
    this.btnReadAll = btnReadAll;
    this.empty = empty;
    this.emptyText = emptyText;
    this.entryComments = entryComments;
    this.entryFollows = entryFollows;
    this.entryLikes = entryLikes;
    this.messagesTop = messagesTop;
    this.refresh = refresh;
    this.rv = rv;
  }

  /**
   * Returns the LinearLayout root given to bind, narrowing ViewBinding's View return type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, leaving the caller to place getRoot in a container.
   */
  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params here; attaching happens solely through
    // addView below, so the root is never added twice.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Each step sets id before searching, so on a break id names the first absent view and later
    // views are not searched. If badge_likes and rv are both absent, only badge_likes is reported.
    missingId: {
      id = R.id.badge_comments;
      TextView badgeComments = ViewBindings.findChildViewById(rootView, id);
      if (badgeComments == null) {
        break missingId;
      }

      id = R.id.badge_follows;
      TextView badgeFollows = ViewBindings.findChildViewById(rootView, id);
      if (badgeFollows == null) {
        break missingId;
      }

      id = R.id.badge_likes;
      TextView badgeLikes = ViewBindings.findChildViewById(rootView, id);
      if (badgeLikes == null) {
        break missingId;
      }

      id = R.id.btn_empty_login;
      TextView btnEmptyLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyLogin == null) {
        break missingId;
      }

      id = R.id.btn_read_all;
      TextView btnReadAll = ViewBindings.findChildViewById(rootView, id);
      if (btnReadAll == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.entry_comments;
      LinearLayout entryComments = ViewBindings.findChildViewById(rootView, id);
      if (entryComments == null) {
        break missingId;
      }

      id = R.id.entry_follows;
      LinearLayout entryFollows = ViewBindings.findChildViewById(rootView, id);
      if (entryFollows == null) {
        break missingId;
      }

      id = R.id.entry_likes;
      LinearLayout entryLikes = ViewBindings.findChildViewById(rootView, id);
      if (entryLikes == null) {
        break missingId;
      }

      id = R.id.messages_top;
      LinearLayout messagesTop = ViewBindings.findChildViewById(rootView, id);
      if (messagesTop == null) {
        break missingId;
      }

      // Uses the same R.id.refresh and R.id.rv constants as the home binding, but the search is
      // limited to this root's tree.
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

      // Reached only after all thirteen lookups succeed. The LinearLayout cast runs last, so a
      // root of another type is detected only when every child is present.
      return new FragmentMessagesBinding((LinearLayout) rootView, badgeComments, badgeFollows,
          badgeLikes, btnEmptyLogin, btnReadAll, empty, emptyText, entryComments, entryFollows,
          entryLikes, messagesTop, refresh, rv);
    }
    // getResourceName yields package:type/entry, so a missing empty view gives Missing required
    // view with ID: com.pelnevex.community:id/empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
