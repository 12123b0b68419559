/*
 * Binds the children of the R.layout.item_home_header layout to typed fields, so callers can use
 * them without repeated lookups. inflate builds the view tree from the layout and passes it to
 * bind. bind can also be called on a tree the caller already holds. bind looks up each required
 * child by ID in a fixed order. It either builds the holder or throws, naming the first ID it
 * could not find. getRoot returns the LinearLayout that every lookup searched under.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelnevex.community.R;

public final class ItemHomeHeaderBinding implements ViewBinding {
  /**
   * This field is set from the view passed to bind, after the cast to LinearLayout. getRoot
   * returns it.
   */
  private final LinearLayout rootView;

  /**
   * Every public view field is final and never null, because bind throws before the constructor
   * runs if any of them is absent.
   */
  public final ViewPager2 banner;

  public final FrameLayout bannerBox;

  public final RecyclerView chips;

  public final LinearLayout dots;

  public final TextView notice;

  public final TextView tabHot;

  public final TextView tabLike;

  public final TextView tabNew;

  public final TextView tabRecommend;

  public final TextView tabReply;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which has
   * already checked every argument.
   */
  private ItemHomeHeaderBinding(LinearLayout rootView, ViewPager2 banner, FrameLayout bannerBox,
      RecyclerView chips, LinearLayout dots, TextView notice, TextView tabHot, TextView tabLike,
      TextView tabNew, TextView tabRecommend, TextView tabReply) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerBox = bannerBox;
    this.chips = chips;
    this.dots = dots;
    this.notice = notice;
    this.tabHot = tabHot;
    this.tabLike = tabLike;
    this.tabNew = tabNew;
    this.tabRecommend = tabRecommend;
    this.tabReply = tabReply;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemHomeHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemHomeHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the layout's own root and not
    // the parent. The parent only supplies layout params. Attaching happens below, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_home_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemHomeHeaderBinding bind(View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // A break out of this labeled block skips the return and goes straight to the throw below.
    missingId: {
      id = R.id.banner;
      ViewPager2 banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_box;
      FrameLayout bannerBox = ViewBindings.findChildViewById(rootView, id);
      if (bannerBox == null) {
        break missingId;
      }

      id = R.id.chips;
      RecyclerView chips = ViewBindings.findChildViewById(rootView, id);
      if (chips == null) {
        break missingId;
      }

      id = R.id.dots;
      LinearLayout dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.notice;
      TextView notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = R.id.tab_hot;
      TextView tabHot = ViewBindings.findChildViewById(rootView, id);
      if (tabHot == null) {
        break missingId;
      }

      // Example: if tab_like is absent but the earlier views exist, every check passes up to here.
      // id becomes R.id.tab_like and the exception names tab_like. tab_new and the IDs after it
      // are never looked up.
      id = R.id.tab_like;
      TextView tabLike = ViewBindings.findChildViewById(rootView, id);
      if (tabLike == null) {
        break missingId;
      }

      id = R.id.tab_new;
      TextView tabNew = ViewBindings.findChildViewById(rootView, id);
      if (tabNew == null) {
        break missingId;
      }

      id = R.id.tab_recommend;
      TextView tabRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tabRecommend == null) {
        break missingId;
      }

      id = R.id.tab_reply;
      TextView tabReply = ViewBindings.findChildViewById(rootView, id);
      if (tabReply == null) {
        break missingId;
      }

      // This line runs only when all ten lookups succeeded. A root that is not a LinearLayout
      // fails here with ClassCastException instead of the missing-view exception.
      return new ItemHomeHeaderBinding((LinearLayout) rootView, banner, bannerBox, chips, dots,
          notice, tabHot, tabLike, tabNew, tabRecommend, tabReply);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
