/*
 * Holds typed references to the views of the fragment_me layout, so callers reach each view
 * through a field instead of calling findViewById. Every instance is built by bind: the two
 * inflate methods inflate R.layout.fragment_me and pass the root to bind. bind looks up every
 * required id under that root and throws a NullPointerException naming the first id it cannot
 * find; otherwise it passes all views to the private constructor in one fixed order. The menu area
 * is held as a nested ViewMeMenuBinding rather than a plain view. The object only stores
 * references and never changes a view's state.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

/**
 * Final with a private constructor, so bind is the only way to get an instance; each public field
 * is assigned once and, after a successful bind, none is null.
 */
public final class FragmentMeBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind, cast to FrameLayout. It is private and exposed
   * only through getRoot, which is the method the ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView bio;

  @NonNull
  public final TextView btnAdmin;

  @NonNull
  public final TextView btnClearHistory;

  /**
   * Several btn-prefixed fields are LinearLayout or FrameLayout rather than a button class, so
   * only View-level calls such as setOnClickListener apply to them directly; any text goes through
   * the TextView fields, such as btnVipText next to btnVip.
   */
  @NonNull
  public final LinearLayout btnEditMe;

  @NonNull
  public final FrameLayout btnMenu;

  @NonNull
  public final ImageView btnQr;

  @NonNull
  public final FrameLayout btnSettings;

  @NonNull
  public final TextView btnSign;

  @NonNull
  public final LinearLayout btnVip;

  @NonNull
  public final TextView btnVipText;

  @NonNull
  public final ImageView cover;

  /**
   * empty, emptyIcon, emptyTitle, emptyDesc and emptyAction are separate fields with separate ids.
   * The binding never shows or hides any of them, so whichever code uses it must set their
   * visibility itself.
   */
  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final TextView emptyAction;

  @NonNull
  public final TextView emptyDesc;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final TextView endHint;

  /**
   * The fixed-prefixed views (fixedAvatar, fixedHeader, fixedMenu, fixedSettings, fixedTop) are
   * looked up under different ids than avatar, header, btnMenu and btnSettings, so they are
   * distinct view objects. Setting an image or a listener on one leaves its counterpart unchanged.
   */
  @NonNull
  public final ImageView fixedAvatar;

  @NonNull
  public final LinearLayout fixedHeader;

  @NonNull
  public final FrameLayout fixedMenu;

  @NonNull
  public final FrameLayout fixedSettings;

  @NonNull
  public final FrameLayout fixedTop;

  @NonNull
  public final View fxIndFav;

  @NonNull
  public final View fxIndHistory;

  @NonNull
  public final View fxIndLike;

  @NonNull
  public final View fxIndMoment;

  @NonNull
  public final View fxIndWorks;

  @NonNull
  public final LinearLayout fxStateBar;

  /**
   * fxStatePublic and fxStateReview pair with statePublic and stateReview in the same way, and
   * fxStateBar pairs with stateBar; each is a separate view.
   */
  @NonNull
  public final TextView fxStatePublic;

  @NonNull
  public final TextView fxStateReview;

  @NonNull
  public final LinearLayout fxTabFav;

  @NonNull
  public final TextView fxTabFavText;

  @NonNull
  public final LinearLayout fxTabHistory;

  @NonNull
  public final TextView fxTabHistoryText;

  @NonNull
  public final LinearLayout fxTabLike;

  @NonNull
  public final TextView fxTabLikeText;

  @NonNull
  public final LinearLayout fxTabMoment;

  @NonNull
  public final TextView fxTabMomentText;

  @NonNull
  public final LinearLayout fxTabWorks;

  @NonNull
  public final TextView fxTabWorksText;

  @NonNull
  public final FrameLayout header;

  /**
   * The ind* fields are typed as plain View, so only generic properties such as visibility,
   * background or alpha can be set on them without a cast.
   */
  @NonNull
  public final View indFav;

  @NonNull
  public final View indHistory;

  @NonNull
  public final View indLike;

  @NonNull
  public final View indMoment;

  @NonNull
  public final View indWorks;

  @NonNull
  public final TextView levelBadge;

  @NonNull
  public final TextView levelPoints;

  @NonNull
  public final ImageView meGender;

  @NonNull
  public final TextView meLocation;

  /**
   * Unlike the other fields, this is a ViewMeMenuBinding, built in bind from the view whose id is
   * me_menu. The views inside that area are reached through this nested object, not through fields
   * of this class.
   */
  @NonNull
  public final ViewMeMenuBinding meMenu;

  @NonNull
  public final LinearLayout meMeta;

  /**
   * meOnlineDot is a plain View, like the ind* fields, while meOnlineText is the TextView beside
   * it in the field list. Each one is looked up and checked on its own.
   */
  @NonNull
  public final View meOnlineDot;

  @NonNull
  public final TextView meOnlineText;

  @NonNull
  public final TextView name;

  /**
   * rv is bound with no adapter or layout manager; a RecyclerView without both shows no items, so
   * both must be set on this field before it displays anything.
   */
  @NonNull
  public final RecyclerView rv;

  /**
   * scroll is bound as-is. The binding sets no nested-scrolling or listener options on it or on
   * rv.
   */
  @NonNull
  public final NestedScrollView scroll;

  /**
   * Each st* container (stFans, stFollow, stLikes) has a matching *Count TextView. Counts must be
   * turned into strings before setText, because TextView.setText(int) treats an int as a string
   * resource id, not as a number to print.
   */
  @NonNull
  public final LinearLayout stFans;

  @NonNull
  public final TextView stFansCount;

  @NonNull
  public final LinearLayout stFollow;

  @NonNull
  public final TextView stFollowCount;

  @NonNull
  public final LinearLayout stLikes;

  @NonNull
  public final TextView stLikesCount;

  @NonNull
  public final LinearLayout stateBar;

  @NonNull
  public final TextView statePublic;

  @NonNull
  public final TextView stateReview;

  @NonNull
  public final LinearLayout stats;

  @NonNull
  public final LinearLayout tabFav;

  @NonNull
  public final TextView tabFavText;

  @NonNull
  public final LinearLayout tabHistory;

  @NonNull
  public final TextView tabHistoryText;

  @NonNull
  public final LinearLayout tabLike;

  @NonNull
  public final TextView tabLikeText;

  @NonNull
  public final LinearLayout tabMoment;

  @NonNull
  public final TextView tabMomentText;

  @NonNull
  public final LinearLayout tabWorks;

  @NonNull
  public final TextView tabWorksText;

  @NonNull
  public final LinearLayout topRow;

  @NonNull
  public final TextView vip;

  /**
   * Takes one argument per view in a fixed positional order, and bind must call it in exactly that
   * order. Many neighbours share a type, for example tabFav and tabFavText next to other
   * LinearLayout/TextView pairs, so swapping two arguments still compiles and binds the wrong view
   * to a field.
   */
  private FragmentMeBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView bio, @NonNull TextView btnAdmin, @NonNull TextView btnClearHistory,
      @NonNull LinearLayout btnEditMe, @NonNull FrameLayout btnMenu, @NonNull ImageView btnQr,
      @NonNull FrameLayout btnSettings, @NonNull TextView btnSign, @NonNull LinearLayout btnVip,
      @NonNull TextView btnVipText, @NonNull ImageView cover, @NonNull LinearLayout empty,
      @NonNull TextView emptyAction, @NonNull TextView emptyDesc, @NonNull ImageView emptyIcon,
      @NonNull TextView emptyTitle, @NonNull TextView endHint, @NonNull ImageView fixedAvatar,
      @NonNull LinearLayout fixedHeader, @NonNull FrameLayout fixedMenu,
      @NonNull FrameLayout fixedSettings, @NonNull FrameLayout fixedTop, @NonNull View fxIndFav,
      @NonNull View fxIndHistory, @NonNull View fxIndLike, @NonNull View fxIndMoment,
      @NonNull View fxIndWorks, @NonNull LinearLayout fxStateBar, @NonNull TextView fxStatePublic,
      @NonNull TextView fxStateReview, @NonNull LinearLayout fxTabFav,
      @NonNull TextView fxTabFavText, @NonNull LinearLayout fxTabHistory,
      @NonNull TextView fxTabHistoryText, @NonNull LinearLayout fxTabLike,
      @NonNull TextView fxTabLikeText, @NonNull LinearLayout fxTabMoment,
      @NonNull TextView fxTabMomentText, @NonNull LinearLayout fxTabWorks,
      @NonNull TextView fxTabWorksText, @NonNull FrameLayout header, @NonNull View indFav,
      @NonNull View indHistory, @NonNull View indLike, @NonNull View indMoment,
      @NonNull View indWorks, @NonNull TextView levelBadge, @NonNull TextView levelPoints,
      @NonNull ImageView meGender, @NonNull TextView meLocation, @NonNull ViewMeMenuBinding meMenu,
      @NonNull LinearLayout meMeta, @NonNull View meOnlineDot, @NonNull TextView meOnlineText,
      @NonNull TextView name, @NonNull RecyclerView rv, @NonNull NestedScrollView scroll,
      @NonNull LinearLayout stFans, @NonNull TextView stFansCount, @NonNull LinearLayout stFollow,
      @NonNull TextView stFollowCount, @NonNull LinearLayout stLikes,
      @NonNull TextView stLikesCount, @NonNull LinearLayout stateBar,
      @NonNull TextView statePublic, @NonNull TextView stateReview, @NonNull LinearLayout stats,
      @NonNull LinearLayout tabFav, @NonNull TextView tabFavText,
      @NonNull LinearLayout tabHistory, @NonNull TextView tabHistoryText,
      @NonNull LinearLayout tabLike, @NonNull TextView tabLikeText,
      @NonNull LinearLayout tabMoment, @NonNull TextView tabMomentText,
      @NonNull LinearLayout tabWorks, @NonNull TextView tabWorksText,
      @NonNull LinearLayout topRow, @NonNull TextView vip) {
    // Straight copies of the arguments with no checks. Non-null values rely on bind having
    // rejected every missing view before this constructor runs.
    this.rootView = rootView;
    this.avatar = avatar;
    this.bio = bio;
    this.btnAdmin = btnAdmin;
    this.btnClearHistory = btnClearHistory;
    this.btnEditMe = btnEditMe;
    this.btnMenu = btnMenu;
    this.btnQr = btnQr;
    this.btnSettings = btnSettings;
    this.btnSign = btnSign;
    this.btnVip = btnVip;
    this.btnVipText = btnVipText;
    this.cover = cover;
    this.empty = empty;
    this.emptyAction = emptyAction;
    this.emptyDesc = emptyDesc;
    this.emptyIcon = emptyIcon;
    this.emptyTitle = emptyTitle;
    this.endHint = endHint;
    this.fixedAvatar = fixedAvatar;
    this.fixedHeader = fixedHeader;
    this.fixedMenu = fixedMenu;
    this.fixedSettings = fixedSettings;
    this.fixedTop = fixedTop;
    this.fxIndFav = fxIndFav;
    this.fxIndHistory = fxIndHistory;
    this.fxIndLike = fxIndLike;
    this.fxIndMoment = fxIndMoment;
    this.fxIndWorks = fxIndWorks;
    this.fxStateBar = fxStateBar;
    this.fxStatePublic = fxStatePublic;
    this.fxStateReview = fxStateReview;
    this.fxTabFav = fxTabFav;
    this.fxTabFavText = fxTabFavText;
    this.fxTabHistory = fxTabHistory;
    this.fxTabHistoryText = fxTabHistoryText;
    this.fxTabLike = fxTabLike;
    this.fxTabLikeText = fxTabLikeText;
    this.fxTabMoment = fxTabMoment;
    this.fxTabMomentText = fxTabMomentText;
    this.fxTabWorks = fxTabWorks;
    this.fxTabWorksText = fxTabWorksText;
    this.header = header;
    this.indFav = indFav;
    this.indHistory = indHistory;
    this.indLike = indLike;
    this.indMoment = indMoment;
    this.indWorks = indWorks;
    this.levelBadge = levelBadge;
    this.levelPoints = levelPoints;
    this.meGender = meGender;
    this.meLocation = meLocation;
    // meMenu receives the nested binding that bind built, not the raw view found under the me_menu
    // id.
    this.meMenu = meMenu;
    this.meMeta = meMeta;
    this.meOnlineDot = meOnlineDot;
    this.meOnlineText = meOnlineText;
    this.name = name;
    this.rv = rv;
    this.scroll = scroll;
    this.stFans = stFans;
    this.stFansCount = stFansCount;
    this.stFollow = stFollow;
    this.stFollowCount = stFollowCount;
    this.stLikes = stLikes;
    this.stLikesCount = stLikesCount;
    this.stateBar = stateBar;
    this.statePublic = statePublic;
    this.stateReview = stateReview;
    this.stats = stats;
    this.tabFav = tabFav;
    this.tabFavText = tabFavText;
    this.tabHistory = tabHistory;
    this.tabHistoryText = tabHistoryText;
    this.tabLike = tabLike;
    this.tabLikeText = tabLikeText;
    this.tabMoment = tabMoment;
    this.tabMomentText = tabMomentText;
    this.tabWorks = tabWorks;
    this.tabWorksText = tabWorksText;
    this.topRow = topRow;
    this.vip = vip;
  }

  /**
   * Returns the exact view given to bind, typed as FrameLayout because bind casts it; callers add
   * this view to their hierarchy or return it from a fragment's view-creation callback.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching. With a null parent,
   * LayoutInflater cannot build layout params for the layout's root element, so the root has none
   * until a container assigns them.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent may be given only to supply layout params during inflation. When attachToParent is
   * true the parent must be non-null, since parent.addView is then called on it directly.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to LayoutInflater, because inflating with attach set to true returns the
    // parent rather than the layout root, and bind needs the layout root. Attaching is done by
    // hand on the next lines instead.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // Adds the inflated root to the parent only after it is inflated on its own. With a null
    // parent and attachToParent true, this call throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup use the same root. If the layout file lost a required id, the failure
    // shows up here as the NullPointerException from bind, not in the inflater.
    return bind(root);
  }

  /**
   * Works on any view tree, not just one from inflate, so a view inflated elsewhere, for example
   * by a fragment, can be bound as long as it contains every id below and its root is a
   * FrameLayout.
   */
  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Labelled block: every failed lookup breaks out to the single throw after it, so the success
    // path is the fall-through to the constructor call and no views are handed out when any one is
    // missing. The label and the String local after the block share a name, which Java allows
    // because labels and variables live in separate namespaces.
    missingId: {
      // Lookups run in a fixed order, and the first missing id stops the search, so only that one
      // is reported. For example, if both bio and vip were absent, the message names bio, because
      // vip is never reached.
      id = R.id.avatar;
      // findChildViewById is generic, so the result is cast to the declared local type at this
      // assignment. A view that has the right id but a different class, such as a TextView under
      // the avatar id, fails here with ClassCastException rather than with the missing-view
      // message.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.btn_admin;
      TextView btnAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btnAdmin == null) {
        break missingId;
      }

      id = R.id.btn_clear_history;
      TextView btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = R.id.btn_edit_me;
      LinearLayout btnEditMe = ViewBindings.findChildViewById(rootView, id);
      if (btnEditMe == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      FrameLayout btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_qr;
      ImageView btnQr = ViewBindings.findChildViewById(rootView, id);
      if (btnQr == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      FrameLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_sign;
      TextView btnSign = ViewBindings.findChildViewById(rootView, id);
      if (btnSign == null) {
        break missingId;
      }

      id = R.id.btn_vip;
      LinearLayout btnVip = ViewBindings.findChildViewById(rootView, id);
      if (btnVip == null) {
        break missingId;
      }

      id = R.id.btn_vip_text;
      TextView btnVipText = ViewBindings.findChildViewById(rootView, id);
      if (btnVipText == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.empty_action;
      TextView emptyAction = ViewBindings.findChildViewById(rootView, id);
      if (emptyAction == null) {
        break missingId;
      }

      id = R.id.empty_desc;
      TextView emptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (emptyDesc == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.end_hint;
      TextView endHint = ViewBindings.findChildViewById(rootView, id);
      if (endHint == null) {
        break missingId;
      }

      id = R.id.fixed_avatar;
      ImageView fixedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (fixedAvatar == null) {
        break missingId;
      }

      id = R.id.fixed_header;
      LinearLayout fixedHeader = ViewBindings.findChildViewById(rootView, id);
      if (fixedHeader == null) {
        break missingId;
      }

      id = R.id.fixed_menu;
      FrameLayout fixedMenu = ViewBindings.findChildViewById(rootView, id);
      if (fixedMenu == null) {
        break missingId;
      }

      id = R.id.fixed_settings;
      FrameLayout fixedSettings = ViewBindings.findChildViewById(rootView, id);
      if (fixedSettings == null) {
        break missingId;
      }

      id = R.id.fixed_top;
      FrameLayout fixedTop = ViewBindings.findChildViewById(rootView, id);
      if (fixedTop == null) {
        break missingId;
      }

      id = R.id.fx_ind_fav;
      View fxIndFav = ViewBindings.findChildViewById(rootView, id);
      if (fxIndFav == null) {
        break missingId;
      }

      id = R.id.fx_ind_history;
      View fxIndHistory = ViewBindings.findChildViewById(rootView, id);
      if (fxIndHistory == null) {
        break missingId;
      }

      id = R.id.fx_ind_like;
      View fxIndLike = ViewBindings.findChildViewById(rootView, id);
      if (fxIndLike == null) {
        break missingId;
      }

      id = R.id.fx_ind_moment;
      View fxIndMoment = ViewBindings.findChildViewById(rootView, id);
      if (fxIndMoment == null) {
        break missingId;
      }

      id = R.id.fx_ind_works;
      View fxIndWorks = ViewBindings.findChildViewById(rootView, id);
      if (fxIndWorks == null) {
        break missingId;
      }

      id = R.id.fx_state_bar;
      LinearLayout fxStateBar = ViewBindings.findChildViewById(rootView, id);
      if (fxStateBar == null) {
        break missingId;
      }

      id = R.id.fx_state_public;
      TextView fxStatePublic = ViewBindings.findChildViewById(rootView, id);
      if (fxStatePublic == null) {
        break missingId;
      }

      id = R.id.fx_state_review;
      TextView fxStateReview = ViewBindings.findChildViewById(rootView, id);
      if (fxStateReview == null) {
        break missingId;
      }

      id = R.id.fx_tab_fav;
      LinearLayout fxTabFav = ViewBindings.findChildViewById(rootView, id);
      if (fxTabFav == null) {
        break missingId;
      }

      id = R.id.fx_tab_fav_text;
      TextView fxTabFavText = ViewBindings.findChildViewById(rootView, id);
      if (fxTabFavText == null) {
        break missingId;
      }

      id = R.id.fx_tab_history;
      LinearLayout fxTabHistory = ViewBindings.findChildViewById(rootView, id);
      if (fxTabHistory == null) {
        break missingId;
      }

      id = R.id.fx_tab_history_text;
      TextView fxTabHistoryText = ViewBindings.findChildViewById(rootView, id);
      if (fxTabHistoryText == null) {
        break missingId;
      }

      id = R.id.fx_tab_like;
      LinearLayout fxTabLike = ViewBindings.findChildViewById(rootView, id);
      if (fxTabLike == null) {
        break missingId;
      }

      id = R.id.fx_tab_like_text;
      TextView fxTabLikeText = ViewBindings.findChildViewById(rootView, id);
      if (fxTabLikeText == null) {
        break missingId;
      }

      id = R.id.fx_tab_moment;
      LinearLayout fxTabMoment = ViewBindings.findChildViewById(rootView, id);
      if (fxTabMoment == null) {
        break missingId;
      }

      id = R.id.fx_tab_moment_text;
      TextView fxTabMomentText = ViewBindings.findChildViewById(rootView, id);
      if (fxTabMomentText == null) {
        break missingId;
      }

      id = R.id.fx_tab_works;
      LinearLayout fxTabWorks = ViewBindings.findChildViewById(rootView, id);
      if (fxTabWorks == null) {
        break missingId;
      }

      id = R.id.fx_tab_works_text;
      TextView fxTabWorksText = ViewBindings.findChildViewById(rootView, id);
      if (fxTabWorksText == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ind_fav;
      View indFav = ViewBindings.findChildViewById(rootView, id);
      if (indFav == null) {
        break missingId;
      }

      id = R.id.ind_history;
      View indHistory = ViewBindings.findChildViewById(rootView, id);
      if (indHistory == null) {
        break missingId;
      }

      id = R.id.ind_like;
      View indLike = ViewBindings.findChildViewById(rootView, id);
      if (indLike == null) {
        break missingId;
      }

      id = R.id.ind_moment;
      View indMoment = ViewBindings.findChildViewById(rootView, id);
      if (indMoment == null) {
        break missingId;
      }

      id = R.id.ind_works;
      View indWorks = ViewBindings.findChildViewById(rootView, id);
      if (indWorks == null) {
        break missingId;
      }

      id = R.id.level_badge;
      TextView levelBadge = ViewBindings.findChildViewById(rootView, id);
      if (levelBadge == null) {
        break missingId;
      }

      id = R.id.level_points;
      TextView levelPoints = ViewBindings.findChildViewById(rootView, id);
      if (levelPoints == null) {
        break missingId;
      }

      id = R.id.me_gender;
      ImageView meGender = ViewBindings.findChildViewById(rootView, id);
      if (meGender == null) {
        break missingId;
      }

      id = R.id.me_location;
      TextView meLocation = ViewBindings.findChildViewById(rootView, id);
      if (meLocation == null) {
        break missingId;
      }

      id = R.id.me_menu;
      // Looked up as a plain View, because this class only needs it as the root to hand to the
      // nested binding, not as any particular widget class.
      View meMenu = ViewBindings.findChildViewById(rootView, id);
      if (meMenu == null) {
        break missingId;
      }
      // Runs only after me_menu was found, so the nested bind never sees null. Any exception it
      // throws passes straight out of this method and does not go through the missingId path.
      ViewMeMenuBinding binding_meMenu = ViewMeMenuBinding.bind(meMenu);

      id = R.id.me_meta;
      LinearLayout meMeta = ViewBindings.findChildViewById(rootView, id);
      if (meMeta == null) {
        break missingId;
      }

      id = R.id.me_online_dot;
      View meOnlineDot = ViewBindings.findChildViewById(rootView, id);
      if (meOnlineDot == null) {
        break missingId;
      }

      id = R.id.me_online_text;
      TextView meOnlineText = ViewBindings.findChildViewById(rootView, id);
      if (meOnlineText == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Typed as RecyclerView, so a view with this id must be a RecyclerView or a subclass, or the
      // assignment cast fails.
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.st_fans;
      LinearLayout stFans = ViewBindings.findChildViewById(rootView, id);
      if (stFans == null) {
        break missingId;
      }

      id = R.id.st_fans_count;
      TextView stFansCount = ViewBindings.findChildViewById(rootView, id);
      if (stFansCount == null) {
        break missingId;
      }

      id = R.id.st_follow;
      LinearLayout stFollow = ViewBindings.findChildViewById(rootView, id);
      if (stFollow == null) {
        break missingId;
      }

      id = R.id.st_follow_count;
      TextView stFollowCount = ViewBindings.findChildViewById(rootView, id);
      if (stFollowCount == null) {
        break missingId;
      }

      id = R.id.st_likes;
      LinearLayout stLikes = ViewBindings.findChildViewById(rootView, id);
      if (stLikes == null) {
        break missingId;
      }

      id = R.id.st_likes_count;
      TextView stLikesCount = ViewBindings.findChildViewById(rootView, id);
      if (stLikesCount == null) {
        break missingId;
      }

      id = R.id.state_bar;
      LinearLayout stateBar = ViewBindings.findChildViewById(rootView, id);
      if (stateBar == null) {
        break missingId;
      }

      id = R.id.state_public;
      TextView statePublic = ViewBindings.findChildViewById(rootView, id);
      if (statePublic == null) {
        break missingId;
      }

      id = R.id.state_review;
      TextView stateReview = ViewBindings.findChildViewById(rootView, id);
      if (stateReview == null) {
        break missingId;
      }

      id = R.id.stats;
      LinearLayout stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }

      id = R.id.tab_fav;
      LinearLayout tabFav = ViewBindings.findChildViewById(rootView, id);
      if (tabFav == null) {
        break missingId;
      }

      id = R.id.tab_fav_text;
      TextView tabFavText = ViewBindings.findChildViewById(rootView, id);
      if (tabFavText == null) {
        break missingId;
      }

      id = R.id.tab_history;
      LinearLayout tabHistory = ViewBindings.findChildViewById(rootView, id);
      if (tabHistory == null) {
        break missingId;
      }

      id = R.id.tab_history_text;
      TextView tabHistoryText = ViewBindings.findChildViewById(rootView, id);
      if (tabHistoryText == null) {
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

      id = R.id.tab_moment;
      LinearLayout tabMoment = ViewBindings.findChildViewById(rootView, id);
      if (tabMoment == null) {
        break missingId;
      }

      id = R.id.tab_moment_text;
      TextView tabMomentText = ViewBindings.findChildViewById(rootView, id);
      if (tabMomentText == null) {
        break missingId;
      }

      id = R.id.tab_works;
      LinearLayout tabWorks = ViewBindings.findChildViewById(rootView, id);
      if (tabWorks == null) {
        break missingId;
      }

      id = R.id.tab_works_text;
      TextView tabWorksText = ViewBindings.findChildViewById(rootView, id);
      if (tabWorksText == null) {
        break missingId;
      }

      id = R.id.top_row;
      LinearLayout topRow = ViewBindings.findChildViewById(rootView, id);
      if (topRow == null) {
        break missingId;
      }

      // Last of the required lookups. Reaching the lines after this check means every field of the
      // binding has a non-null view.
      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // The cast of rootView to FrameLayout happens only after every lookup succeeds, so a root of
      // another class fails with ClassCastException at this point even when all ids exist. The
      // argument order here must match the constructor's parameter order exactly.
      return new FragmentMeBinding((FrameLayout) rootView, avatar, bio, btnAdmin, btnClearHistory,
          btnEditMe, btnMenu, btnQr, btnSettings, btnSign, btnVip, btnVipText, cover, empty,
          emptyAction, emptyDesc, emptyIcon, emptyTitle, endHint, fixedAvatar, fixedHeader,
          fixedMenu, fixedSettings, fixedTop, fxIndFav, fxIndHistory, fxIndLike, fxIndMoment,
          fxIndWorks, fxStateBar, fxStatePublic, fxStateReview, fxTabFav, fxTabFavText,
          fxTabHistory, fxTabHistoryText, fxTabLike, fxTabLikeText, fxTabMoment, fxTabMomentText,
          fxTabWorks, fxTabWorksText, header, indFav, indHistory, indLike, indMoment, indWorks,
          levelBadge, levelPoints, meGender, meLocation, binding_meMenu, meMeta, meOnlineDot,
          meOnlineText, name, rv, scroll, stFans, stFansCount, stFollow, stFollowCount, stLikes,
          stLikesCount, stateBar, statePublic, stateReview, stats, tabFav, tabFavText, tabHistory,
          tabHistoryText, tabLike, tabLikeText, tabMoment, tabMomentText, tabWorks, tabWorksText,
          topRow, vip);
    }
    // Reached only through a break, with id still holding the id that failed. For example, a
    // missing btn_sign leaves id equal to R.id.btn_sign, and getResourceName turns it into a name
    // of the form package:id/btn_sign.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is added to the message so a missing view can be traced to its layout id
    // instead of a bare integer; the throw ends bind with no partial binding returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
