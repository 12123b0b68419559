/*
 * Binds the points-mall layout to typed fields for its thirteen required child views, among them a
 * category bar in a horizontal scroll, a nested scroll and a list. Both inflate overloads inflate
 * the layout and then hand the root to bind. bind does every lookup once and returns an instance
 * only when all of them succeed. Fields are final and set once in the private constructor, so the
 * binding reflects the tree as it was when bind ran, and views added or replaced later are not
 * picked up.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

/**
 * View binding for activity_points_mall.xml.
 */
public final class ActivityPointsMallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final LinearLayout catBar;

  @NonNull
  public final HorizontalScrollView catScroll;

  /**
   * In this layout the empty state is a LinearLayout container, not a TextView as in the
   * points-history binding, so code shared across both screens cannot treat the field the same
   * way.
   */
  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final TextView endHint;

  @NonNull
  public final LinearLayout hero;

  @NonNull
  public final LinearLayout historyRow;

  @NonNull
  public final LinearLayout ordersRow;

  @NonNull
  public final TextView pointsValue;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final LinearLayout topRow;

  @NonNull
  public final TextView vipState;

  private ActivityPointsMallBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull LinearLayout catBar, @NonNull HorizontalScrollView catScroll,
      @NonNull LinearLayout empty, @NonNull TextView endHint, @NonNull LinearLayout hero,
      @NonNull LinearLayout historyRow, @NonNull LinearLayout ordersRow,
      @NonNull TextView pointsValue, @NonNull RecyclerView rv, @NonNull NestedScrollView scroll,
      @NonNull LinearLayout topRow, @NonNull TextView vipState) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.catBar = catBar;
    this.catScroll = catScroll;
    this.empty = empty;
    this.endHint = endHint;
    this.hero = hero;
    this.historyRow = historyRow;
    this.ordersRow = ordersRow;
    this.pointsValue = pointsValue;
    this.rv = rv;
    this.scroll = scroll;
    this.topRow = topRow;
    this.vipState = vipState;
  }

  /**
   * Returns the root passed to bind, typed as LinearLayout because bind casts it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsMallBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the caller attaches the returned
    // root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false yields a root with layout params from that parent
    // without adding it yet. It is added below only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_points_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsMallBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first missing view, so with both cat_bar and rv
    // absent the error names cat_bar. id is reassigned before each lookup, so it always identifies
    // the one that failed.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.cat_bar;
      LinearLayout catBar = ViewBindings.findChildViewById(rootView, id);
      if (catBar == null) {
        break missingId;
      }

      id = R.id.cat_scroll;
      HorizontalScrollView catScroll = ViewBindings.findChildViewById(rootView, id);
      if (catScroll == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.end_hint;
      TextView endHint = ViewBindings.findChildViewById(rootView, id);
      if (endHint == null) {
        break missingId;
      }

      id = R.id.hero;
      LinearLayout hero = ViewBindings.findChildViewById(rootView, id);
      if (hero == null) {
        break missingId;
      }

      id = R.id.history_row;
      LinearLayout historyRow = ViewBindings.findChildViewById(rootView, id);
      if (historyRow == null) {
        break missingId;
      }

      id = R.id.orders_row;
      LinearLayout ordersRow = ViewBindings.findChildViewById(rootView, id);
      if (ordersRow == null) {
        break missingId;
      }

      id = R.id.points_value;
      TextView pointsValue = ViewBindings.findChildViewById(rootView, id);
      if (pointsValue == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // findChildViewById searches the descendants of the root, so views nested inside this scroll
      // are found from rootView as well.
      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.top_row;
      LinearLayout topRow = ViewBindings.findChildViewById(rootView, id);
      if (topRow == null) {
        break missingId;
      }

      id = R.id.vip_state;
      TextView vipState = ViewBindings.findChildViewById(rootView, id);
      if (vipState == null) {
        break missingId;
      }

      return new ActivityPointsMallBinding((LinearLayout) rootView, btnBack, catBar, catScroll,
          empty, endHint, hero, historyRow, ordersRow, pointsValue, rv, scroll, topRow, vipState);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name for the
    // message. The exception is thrown instead of returning a binding with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
