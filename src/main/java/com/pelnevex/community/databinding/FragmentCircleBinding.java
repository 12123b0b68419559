/*
 * Gives typed access to the views of the fragment_circle layout, so callers use fields instead of
 * repeated id lookups. Both inflate methods build the view tree and pass its root to bind. bind
 * resolves thirteen child views by id in a fixed order and calls the private constructor only once
 * all of them are found, so a returned object never has an empty field. A missing view ends
 * binding with a NullPointerException naming the first id not found, and getRoot hands back the
 * FrameLayout the search started from.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelnevex.community.R;

public final class FragmentCircleBinding implements ViewBinding {
  /**
   * The view passed to bind, kept for getRoot. bind casts it to FrameLayout only after every
   * lookup succeeds, so a root of a different type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCircleSearch;

  @NonNull
  public final ImageView circleAvatar;

  @NonNull
  public final LinearLayout circleTop;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final LinearLayout tabDiscover;

  @NonNull
  public final View tabDiscoverInd;

  @NonNull
  public final TextView tabDiscoverText;

  @NonNull
  public final LinearLayout tabFollow;

  @NonNull
  public final View tabFollowInd;

  @NonNull
  public final TextView tabFollowText;

  @NonNull
  public final LinearLayout tabHot;

  @NonNull
  public final View tabHotInd;

  @NonNull
  public final TextView tabHotText;

  /**
   * Private, so instances come only through bind, which has already checked each argument for
   * null; it stores references and performs no lookups.
   */
  private FragmentCircleBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCircleSearch,
      @NonNull ImageView circleAvatar, @NonNull LinearLayout circleTop, @NonNull ViewPager2 pager,
      @NonNull LinearLayout tabDiscover, @NonNull View tabDiscoverInd,
      @NonNull TextView tabDiscoverText, @NonNull LinearLayout tabFollow,
      @NonNull View tabFollowInd, @NonNull TextView tabFollowText, @NonNull LinearLayout tabHot,
      @NonNull View tabHotInd, @NonNull TextView tabHotText) {
    this.rootView = rootView;
    this.btnCircleSearch = btnCircleSearch;
    this.circleAvatar = circleAvatar;
    this.circleTop = circleTop;
    this.pager = pager;
    this.tabDiscover = tabDiscover;
    this.tabDiscoverInd = tabDiscoverInd;
    this.tabDiscoverText = tabDiscoverText;
    this.tabFollow = tabFollow;
    this.tabFollowInd = tabFollowInd;
    this.tabFollowText = tabFollowText;
    this.tabHot = tabHot;
    this.tabHotInd = tabHotInd;
    this.tabHotText = tabHotText;
  }

  /**
   * Narrows the View return type of ViewBinding to FrameLayout and returns the same object that
   * was handed to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the tree with no parent and leaves it detached, so the caller must add getRoot to a
   * container.
   */
  @NonNull
  public static FragmentCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater so it can create layout params for the root, but attaching
    // is always done by addView below and never by the inflater, so the root is added at most
    // once.
    View root = inflater.inflate(R.layout.fragment_circle, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCircleBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first view not
    // found and skips all later lookups.
    missingId: {
      id = R.id.btn_circle_search;
      ImageView btnCircleSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnCircleSearch == null) {
        break missingId;
      }

      id = R.id.circle_avatar;
      ImageView circleAvatar = ViewBindings.findChildViewById(rootView, id);
      if (circleAvatar == null) {
        break missingId;
      }

      id = R.id.circle_top;
      LinearLayout circleTop = ViewBindings.findChildViewById(rootView, id);
      if (circleTop == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_discover;
      LinearLayout tabDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tabDiscover == null) {
        break missingId;
      }

      id = R.id.tab_discover_ind;
      View tabDiscoverInd = ViewBindings.findChildViewById(rootView, id);
      if (tabDiscoverInd == null) {
        break missingId;
      }

      id = R.id.tab_discover_text;
      TextView tabDiscoverText = ViewBindings.findChildViewById(rootView, id);
      if (tabDiscoverText == null) {
        break missingId;
      }

      id = R.id.tab_follow;
      LinearLayout tabFollow = ViewBindings.findChildViewById(rootView, id);
      if (tabFollow == null) {
        break missingId;
      }

      id = R.id.tab_follow_ind;
      View tabFollowInd = ViewBindings.findChildViewById(rootView, id);
      if (tabFollowInd == null) {
        break missingId;
      }

      id = R.id.tab_follow_text;
      TextView tabFollowText = ViewBindings.findChildViewById(rootView, id);
      if (tabFollowText == null) {
        break missingId;
      }

      id = R.id.tab_hot;
      LinearLayout tabHot = ViewBindings.findChildViewById(rootView, id);
      if (tabHot == null) {
        break missingId;
      }

      id = R.id.tab_hot_ind;
      View tabHotInd = ViewBindings.findChildViewById(rootView, id);
      if (tabHotInd == null) {
        break missingId;
      }

      id = R.id.tab_hot_text;
      TextView tabHotText = ViewBindings.findChildViewById(rootView, id);
      if (tabHotText == null) {
        break missingId;
      }

      return new FragmentCircleBinding((FrameLayout) rootView, btnCircleSearch, circleAvatar,
          circleTop, pager, tabDiscover, tabDiscoverInd, tabDiscoverText, tabFollow, tabFollowInd,
          tabFollowText, tabHot, tabHotInd, tabHotText);
    }
    // getResourceName gives the package:type/entry form, so a failed pager lookup yields Missing
    // required view with ID: com.pelnevex.community:id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
