/*
 * Gives typed access to the fragment_home layout: a FrameLayout root and thirty-four child views.
 * Among them are a ViewPager2, a RecyclerView, a SwipeRefreshLayout, a NestedScrollView, two
 * HorizontalScrollViews, a ProgressBar and many LinearLayout, FrameLayout, TextView and plain View
 * references. Either inflate method builds the tree and passes its root to bind, which searches
 * for each child by id in a fixed sequence and calls the private constructor only after every
 * search succeeds. The first absent view aborts binding with a NullPointerException carrying that
 * view's resource name, so a caller gets either a fully populated object or an exception, never a
 * partial one.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelnevex.community.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Serves both as the return value of getRoot and as the starting point of every lookup in bind;
   * it is cast to FrameLayout only after all children are found.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bannerDots;

  /**
   * Held only as a reference: nothing in this class sets an adapter or page callback on it, so the
   * owner does that after binding.
   */
  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final FrameLayout bannerWrap;

  @NonNull
  public final FrameLayout btnNotice;

  @NonNull
  public final FrameLayout btnScan;

  @NonNull
  public final FrameLayout btnSearch;

  @NonNull
  public final FrameLayout btnTop;

  @NonNull
  public final HorizontalScrollView catScroll;

  @NonNull
  public final LinearLayout cats;

  @NonNull
  public final LinearLayout homeTop;

  /**
   * Declared as plain View, as are indLike, indRec and indReply, so only methods of View itself
   * are available on them without a cast.
   */
  @NonNull
  public final View indLatest;

  @NonNull
  public final View indLike;

  @NonNull
  public final View indRec;

  @NonNull
  public final View indReply;

  @NonNull
  public final LinearLayout loadingMore;

  @NonNull
  public final ProgressBar loadingMoreBar;

  @NonNull
  public final TextView loadingMoreText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView noticeBadge;

  @NonNull
  public final LinearLayout noticeBar;

  @NonNull
  public final TextView noticeText;

  /**
   * R.id.refresh and R.id.rv are app-wide constants that FragmentMessagesBinding also looks up;
   * each binding still gets its own instances because it searches only its own tree.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final HorizontalScrollView subScroll;

  @NonNull
  public final LinearLayout subs;

  @NonNull
  public final LinearLayout tabLatest;

  @NonNull
  public final TextView tabLatestText;

  @NonNull
  public final LinearLayout tabLike;

  @NonNull
  public final TextView tabLikeText;

  @NonNull
  public final LinearLayout tabRec;

  @NonNull
  public final TextView tabRecText;

  @NonNull
  public final LinearLayout tabReply;

  @NonNull
  public final TextView tabReplyText;

  /**
   * Parameter order matches the new call in bind. Ten parameters are LinearLayout, seven are
   * TextView and five are FrameLayout, so swapping two positions still compiles but binds the
   * wrong views. A new view must go in at the same position in the field list, here, and in bind.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bannerDots,
      @NonNull ViewPager2 bannerPager, @NonNull FrameLayout bannerWrap,
      @NonNull FrameLayout btnNotice, @NonNull FrameLayout btnScan, @NonNull FrameLayout btnSearch,
      @NonNull FrameLayout btnTop, @NonNull HorizontalScrollView catScroll,
      @NonNull LinearLayout cats, @NonNull LinearLayout homeTop, @NonNull View indLatest,
      @NonNull View indLike, @NonNull View indRec, @NonNull View indReply,
      @NonNull LinearLayout loadingMore, @NonNull ProgressBar loadingMoreBar,
      @NonNull TextView loadingMoreText, @NonNull ImageView logo, @NonNull TextView noticeBadge,
      @NonNull LinearLayout noticeBar, @NonNull TextView noticeText,
      @NonNull SwipeRefreshLayout refresh, @NonNull RecyclerView rv, @NonNull NestedScrollView scroll,
      @NonNull HorizontalScrollView subScroll, @NonNull LinearLayout subs,
      @NonNull LinearLayout tabLatest, @NonNull TextView tabLatestText,
      @NonNull LinearLayout tabLike, @NonNull TextView tabLikeText, @NonNull LinearLayout tabRec,
      @NonNull TextView tabRecText, @NonNull LinearLayout tabReply,
      @NonNull TextView tabReplyText) {
    this.rootView = rootView;
    this.bannerDots = bannerDots;
    this.bannerPager = bannerPager;
    this.bannerWrap = bannerWrap;
    this.btnNotice = btnNotice;
    this.btnScan = btnScan;
    this.btnSearch = btnSearch;
    this.btnTop = btnTop;
    this.catScroll = catScroll;
    this.cats = cats;
    this.homeTop = homeTop;
    this.indLatest = indLatest;
    this.indLike = indLike;
    this.indRec = indRec;
    this.indReply = indReply;
    this.loadingMore = loadingMore;
    this.loadingMoreBar = loadingMoreBar;
    this.loadingMoreText = loadingMoreText;
    this.logo = logo;
    this.noticeBadge = noticeBadge;
    this.noticeBar = noticeBar;
    this.noticeText = noticeText;
    this.refresh = refresh;
    this.rv = rv;
    this.scroll = scroll;
    this.subScroll = subScroll;
    this.subs = subs;
    this.tabLatest = tabLatest;
    this.tabLatestText = tabLatestText;
    this.tabLike = tabLike;
    this.tabLikeText = tabLikeText;
    this.tabRec = tabRec;
    this.tabRecText = tabRecText;
    this.tabReply = tabReply;
    this.tabReplyText = tabReplyText;
  }

  /**
   * Returns the FrameLayout given to bind, narrowing the View return type declared by ViewBinding.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and leaves the result detached, so the caller must place getRoot in
   * a container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, the only combination of the three-argument form that never
    // reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it, while
    // attachToRoot stays false so the only attachment is the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // A true flag with a null parent fails at addView, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in the order written and each writes id before searching, so the break reports
    // the earliest missing view. If logo and rv were both absent, the message names logo, because
    // logo is searched first and rv is never reached.
    missingId: {
      id = R.id.banner_dots;
      LinearLayout bannerDots = ViewBindings.findChildViewById(rootView, id);
      if (bannerDots == null) {
        break missingId;
      }

      id = R.id.banner_pager;
      ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerPager == null) {
        break missingId;
      }

      id = R.id.banner_wrap;
      FrameLayout bannerWrap = ViewBindings.findChildViewById(rootView, id);
      if (bannerWrap == null) {
        break missingId;
      }

      id = R.id.btn_notice;
      FrameLayout btnNotice = ViewBindings.findChildViewById(rootView, id);
      if (btnNotice == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      FrameLayout btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_search;
      FrameLayout btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_top;
      FrameLayout btnTop = ViewBindings.findChildViewById(rootView, id);
      if (btnTop == null) {
        break missingId;
      }

      id = R.id.cat_scroll;
      HorizontalScrollView catScroll = ViewBindings.findChildViewById(rootView, id);
      if (catScroll == null) {
        break missingId;
      }

      id = R.id.cats;
      LinearLayout cats = ViewBindings.findChildViewById(rootView, id);
      if (cats == null) {
        break missingId;
      }

      id = R.id.home_top;
      LinearLayout homeTop = ViewBindings.findChildViewById(rootView, id);
      if (homeTop == null) {
        break missingId;
      }

      id = R.id.ind_latest;
      View indLatest = ViewBindings.findChildViewById(rootView, id);
      if (indLatest == null) {
        break missingId;
      }

      id = R.id.ind_like;
      View indLike = ViewBindings.findChildViewById(rootView, id);
      if (indLike == null) {
        break missingId;
      }

      id = R.id.ind_rec;
      View indRec = ViewBindings.findChildViewById(rootView, id);
      if (indRec == null) {
        break missingId;
      }

      id = R.id.ind_reply;
      View indReply = ViewBindings.findChildViewById(rootView, id);
      if (indReply == null) {
        break missingId;
      }

      id = R.id.loading_more;
      LinearLayout loadingMore = ViewBindings.findChildViewById(rootView, id);
      if (loadingMore == null) {
        break missingId;
      }

      id = R.id.loading_more_bar;
      ProgressBar loadingMoreBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingMoreBar == null) {
        break missingId;
      }

      id = R.id.loading_more_text;
      TextView loadingMoreText = ViewBindings.findChildViewById(rootView, id);
      if (loadingMoreText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.notice_badge;
      TextView noticeBadge = ViewBindings.findChildViewById(rootView, id);
      if (noticeBadge == null) {
        break missingId;
      }

      id = R.id.notice_bar;
      LinearLayout noticeBar = ViewBindings.findChildViewById(rootView, id);
      if (noticeBar == null) {
        break missingId;
      }

      id = R.id.notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.refresh;
      // findChildViewById returns a generic type, so this assignment casts the found view. A view
      // with this id but another class throws ClassCastException here rather than breaking to the
      // error path.
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Every lookup starts again from rootView rather than from an earlier result, so how these
      // views are nested inside one another does not affect binding.
      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.sub_scroll;
      HorizontalScrollView subScroll = ViewBindings.findChildViewById(rootView, id);
      if (subScroll == null) {
        break missingId;
      }

      id = R.id.subs;
      LinearLayout subs = ViewBindings.findChildViewById(rootView, id);
      if (subs == null) {
        break missingId;
      }

      id = R.id.tab_latest;
      LinearLayout tabLatest = ViewBindings.findChildViewById(rootView, id);
      if (tabLatest == null) {
        break missingId;
      }

      id = R.id.tab_latest_text;
      TextView tabLatestText = ViewBindings.findChildViewById(rootView, id);
      if (tabLatestText == null) {
        break missingId;
      }

      id = R.id.tab_like;
      LinearLayout tabLike = ViewBindings.findChildViewById(rootView, id);
      if (tabLike == null) {
        break missingId;
      }

      id = R.id.tab_like_text;
      TextView tabLikeText = ViewBindings.findChildViewById(rootView, id);
      if (tabLikeText == null) {
        break missingId;
      }

      id = R.id.tab_rec;
      LinearLayout tabRec = ViewBindings.findChildViewById(rootView, id);
      if (tabRec == null) {
        break missingId;
      }

      id = R.id.tab_rec_text;
      TextView tabRecText = ViewBindings.findChildViewById(rootView, id);
      if (tabRecText == null) {
        break missingId;
      }

      id = R.id.tab_reply;
      LinearLayout tabReply = ViewBindings.findChildViewById(rootView, id);
      if (tabReply == null) {
        break missingId;
      }

      id = R.id.tab_reply_text;
      TextView tabReplyText = ViewBindings.findChildViewById(rootView, id);
      if (tabReplyText == null) {
        break missingId;
      }

      // Reached only when all thirty-four lookups returned non-null. Because the FrameLayout cast
      // sits here, a root of another type is detected only when every child is present.
      return new FragmentHomeBinding((FrameLayout) rootView, bannerDots, bannerPager, bannerWrap,
          btnNotice, btnScan, btnSearch, btnTop, catScroll, cats, homeTop, indLatest, indLike,
          indRec, indReply, loadingMore, loadingMoreBar, loadingMoreText, logo, noticeBadge,
          noticeBar, noticeText, refresh, rv, scroll, subScroll, subs, tabLatest, tabLatestText,
          tabLike, tabLikeText, tabRec, tabRecText, tabReply, tabReplyText);
    }
    // getResourceName gives the package:type/entry form, so a missing notice badge produces
    // Missing required view with ID: com.pelnevex.community:id/notice_badge.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked exception propagates out of bind and out of both inflate methods, so no
    // half-built binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
