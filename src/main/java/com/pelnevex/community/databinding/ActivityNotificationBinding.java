/*
 * Binds the notification screen's thirteen views to typed final fields, including a swipe-refresh
 * container, a RecyclerView, an empty-state container, and a selection bar with count, cancel and
 * delete controls. inflate builds the tree from R.layout.activity_notification and passes its root
 * to bind, which looks each child up by id in a fixed order. If every lookup succeeds, the private
 * constructor stores the views; the first failed lookup ends the search and raises an exception
 * naming that id.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityNotificationBinding implements ViewBinding {
  /**
   * Private and typed LinearLayout to match the cast in bind; exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnReadAll;

  @NonNull
  public final TextView btnSelectCancel;

  @NonNull
  public final TextView btnSelectDelete;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final LinearLayout selectBar;

  @NonNull
  public final TextView selectCount;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout top;

  /**
   * Private so instances come only from bind; the parameter order must match the call at the end
   * of bind, where many adjacent TextView arguments would compile even if swapped.
   */
  private ActivityNotificationBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnClear, @NonNull TextView btnReadAll, @NonNull TextView btnSelectCancel,
      @NonNull TextView btnSelectDelete, @NonNull LinearLayout empty,
      @NonNull SwipeRefreshLayout refresh, @NonNull RecyclerView rv, @NonNull LinearLayout selectBar,
      @NonNull TextView selectCount, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull LinearLayout top) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnReadAll = btnReadAll;
    this.btnSelectCancel = btnSelectCancel;
    this.btnSelectDelete = btnSelectDelete;
    this.empty = empty;
    this.refresh = refresh;
    this.rv = rv;
    this.selectBar = selectBar;
    this.selectCount = selectCount;
    this.subtitle = subtitle;
    this.title = title;
    this.top = top;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is returned unattached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned root as this layout rather than the
    // parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break leaves id at the failing view; if btn_back through
    // empty are found but refresh is not, the message reports the refresh id.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_read_all;
      TextView btnReadAll = ViewBindings.findChildViewById(rootView, id);
      if (btnReadAll == null) {
        break missingId;
      }

      id = R.id.btn_select_cancel;
      TextView btnSelectCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectCancel == null) {
        break missingId;
      }

      id = R.id.btn_select_delete;
      TextView btnSelectDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDelete == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.refresh;
      // Assigned to SwipeRefreshLayout without a type check in the lookup, so another view class
      // under this id throws a ClassCastException here rather than breaking out.
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.select_bar;
      LinearLayout selectBar = ViewBindings.findChildViewById(rootView, id);
      if (selectBar == null) {
        break missingId;
      }

      id = R.id.select_count;
      TextView selectCount = ViewBindings.findChildViewById(rootView, id);
      if (selectCount == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top;
      LinearLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Runs only when all thirteen lookups returned views; the root must itself be a LinearLayout
      // or the cast throws.
      return new ActivityNotificationBinding((LinearLayout) rootView, btnBack, btnClear,
          btnReadAll, btnSelectCancel, btnSelectDelete, empty, refresh, rv, selectBar, selectCount,
          subtitle, title, top);
    }
    // getResourceName expands the numeric id into its package, type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
