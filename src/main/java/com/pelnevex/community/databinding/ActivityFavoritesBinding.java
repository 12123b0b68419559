/*
 * Gives typed access to the views of the activity_favorites layout: a back control, two tab
 * TextViews, an empty-state text, a SwipeRefreshLayout and a RecyclerView, all under a
 * LinearLayout root. Both inflate methods go through bind, which finds each child by id and either
 * returns a complete binding or throws naming the first missing id. A returned binding never holds
 * a null view, and nothing here sets up adapters, listeners or text.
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

public final class ActivityFavoritesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView empty;

  /**
   * Bound on its own, apart from the list, so callers can drive the refresh indicator without
   * searching the tree.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  /**
   * No adapter or layout manager is set here; whoever holds the binding must supply them.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tabMaterial;

  @NonNull
  public final TextView tabPost;

  private ActivityFavoritesBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView empty, @NonNull SwipeRefreshLayout refresh, @NonNull RecyclerView rv,
      @NonNull TextView tabMaterial, @NonNull TextView tabPost) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.empty = empty;
    this.refresh = refresh;
    this.rv = rv;
    this.tabMaterial = tabMaterial;
    this.tabPost = tabPost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent only shapes the root's layout params, and attaching is left
    // to the branch below. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // refresh is checked before rv because the checks run in id order. If both are missing, the
      // message names refresh.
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

      id = R.id.tab_material;
      TextView tabMaterial = ViewBindings.findChildViewById(rootView, id);
      if (tabMaterial == null) {
        break missingId;
      }

      id = R.id.tab_post;
      TextView tabPost = ViewBindings.findChildViewById(rootView, id);
      if (tabPost == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; another type throws a
      // ClassCastException here.
      return new ActivityFavoritesBinding((LinearLayout) rootView, btnBack, empty, refresh, rv,
          tabMaterial, tabPost);
    }
    // Only a break reaches this line, so id is the first id whose view was absent, and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
