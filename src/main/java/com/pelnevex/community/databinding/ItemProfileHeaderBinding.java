/*
 * Holds typed references to the twenty-seven child views of the item_profile_header layout and to
 * its LinearLayout root, so callers read fields instead of repeating findViewById. An instance
 * comes from inflate, which builds the view tree and hands it to bind, or from bind on a tree
 * inflated elsewhere. The private constructor is reached only from bind. bind looks each view up
 * by ID in a fixed order and either returns a fully populated binding or throws, so every public
 * field is non-null on any instance that exists. All fields are final and set once, so an instance
 * stays tied to one view tree.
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

import com.pelnevex.community.R;

public final class ItemProfileHeaderBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout. Unlike the child fields it is private and
   * reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView bio;

  @NonNull
  public final TextView btnFollow;

  @NonNull
  public final TextView btnMessage;

  @NonNull
  public final ImageView btnQr;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final FrameLayout coverBox;

  @NonNull
  public final ImageView gender;

  /**
   * Declared as plain View, so only View methods such as setVisibility or setBackground work on it
   * without a cast. The same holds for indLikes, indMoment, indWorks and onlineDot.
   */
  @NonNull
  public final View indFans;

  @NonNull
  public final View indLikes;

  @NonNull
  public final View indMoment;

  @NonNull
  public final View indWorks;

  @NonNull
  public final TextView levelBadge;

  @NonNull
  public final TextView location;

  @NonNull
  public final LinearLayout metaRow;

  @NonNull
  public final TextView name;

  @NonNull
  public final View onlineDot;

  @NonNull
  public final TextView onlineStatus;

  @NonNull
  public final LinearLayout tabFans;

  @NonNull
  public final TextView tabFansText;

  @NonNull
  public final LinearLayout tabLikes;

  @NonNull
  public final TextView tabLikesText;

  @NonNull
  public final LinearLayout tabMoment;

  @NonNull
  public final TextView tabMomentText;

  @NonNull
  public final LinearLayout tabWorks;

  @NonNull
  public final TextView tabWorksText;

  @NonNull
  public final TextView vip;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. It only stores references and does no lookups of its own.
   */
  private ItemProfileHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView bio, @NonNull TextView btnFollow, @NonNull TextView btnMessage,
      @NonNull ImageView btnQr, @NonNull ImageView cover, @NonNull FrameLayout coverBox,
      @NonNull ImageView gender, @NonNull View indFans, @NonNull View indLikes,
      @NonNull View indMoment, @NonNull View indWorks, @NonNull TextView levelBadge,
      @NonNull TextView location, @NonNull LinearLayout metaRow, @NonNull TextView name,
      @NonNull View onlineDot, @NonNull TextView onlineStatus, @NonNull LinearLayout tabFans,
      @NonNull TextView tabFansText, @NonNull LinearLayout tabLikes, @NonNull TextView tabLikesText,
      @NonNull LinearLayout tabMoment, @NonNull TextView tabMomentText,
      @NonNull LinearLayout tabWorks, @NonNull TextView tabWorksText, @NonNull TextView vip) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bio = bio;
    this.btnFollow = btnFollow;
    this.btnMessage = btnMessage;
    this.btnQr = btnQr;
    this.cover = cover;
    this.coverBox = coverBox;
    this.gender = gender;
    this.indFans = indFans;
    this.indLikes = indLikes;
    this.indMoment = indMoment;
    this.indWorks = indWorks;
    this.levelBadge = levelBadge;
    this.location = location;
    this.metaRow = metaRow;
    this.name = name;
    this.onlineDot = onlineDot;
    this.onlineStatus = onlineStatus;
    this.tabFans = tabFans;
    this.tabFansText = tabFansText;
    this.tabLikes = tabLikes;
    this.tabLikesText = tabLikesText;
    this.tabMoment = tabMoment;
    this.tabMomentText = tabMomentText;
    this.tabWorks = tabWorks;
    this.tabWorksText = tabWorksText;
    this.vip = vip;
  }

  /**
   * Returns LinearLayout rather than the View that ViewBinding.getRoot declares, so callers can
   * use LinearLayout methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the layout_* attributes on the root are not applied, and the caller
   * must add getRoot() to a container itself.
   */
  @NonNull
  public static ItemProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent serves only to build layout params and inflate
    // returns the layout's own root rather than the parent. bind needs that root, which is why
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.item_profile_header, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a LinearLayout holding views with all the listed IDs.
   * ViewBindings.findChildViewById searches the children of rootView and their descendants. Its
   * result is assigned to the declared type, so a view with a matching ID but another class fails
   * with ClassCastException.
   */
  @NonNull
  public static ItemProfileHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below while id
    // still holds the ID that was not found. The only normal way out of the block is the return.
    missingId: {
      // id is set before each lookup so that a break reports exactly this ID. Lookups run in the
      // order listed, so if several views are missing, only the first one in that order is named.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      TextView btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btn_message;
      TextView btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btn_qr;
      ImageView btnQr = ViewBindings.findChildViewById(rootView, id);
      if (btnQr == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover_box;
      FrameLayout coverBox = ViewBindings.findChildViewById(rootView, id);
      if (coverBox == null) {
        break missingId;
      }

      id = R.id.gender;
      ImageView gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.ind_fans;
      View indFans = ViewBindings.findChildViewById(rootView, id);
      if (indFans == null) {
        break missingId;
      }

      id = R.id.ind_likes;
      View indLikes = ViewBindings.findChildViewById(rootView, id);
      if (indLikes == null) {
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

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.meta_row;
      LinearLayout metaRow = ViewBindings.findChildViewById(rootView, id);
      if (metaRow == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.online_dot;
      View onlineDot = ViewBindings.findChildViewById(rootView, id);
      if (onlineDot == null) {
        break missingId;
      }

      id = R.id.online_status;
      TextView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = R.id.tab_fans;
      LinearLayout tabFans = ViewBindings.findChildViewById(rootView, id);
      if (tabFans == null) {
        break missingId;
      }

      id = R.id.tab_fans_text;
      TextView tabFansText = ViewBindings.findChildViewById(rootView, id);
      if (tabFansText == null) {
        break missingId;
      }

      id = R.id.tab_likes;
      LinearLayout tabLikes = ViewBindings.findChildViewById(rootView, id);
      if (tabLikes == null) {
        break missingId;
      }

      id = R.id.tab_likes_text;
      TextView tabLikesText = ViewBindings.findChildViewById(rootView, id);
      if (tabLikesText == null) {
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

      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups succeeded. The cast throws ClassCastException
      // if the root is not a LinearLayout, and only after every lookup has already run.
      return new ItemProfileHeaderBinding((LinearLayout) rootView, avatar, bio, btnFollow,
          btnMessage, btnQr, cover, coverBox, gender, indFans, indLikes, indMoment, indWorks,
          levelBadge, location, metaRow, name, onlineDot, onlineStatus, tabFans, tabFansText,
          tabLikes, tabLikesText, tabMoment, tabMomentText, tabWorks, tabWorksText, vip);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, such as
    // ...:id/avatar, which keeps the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
