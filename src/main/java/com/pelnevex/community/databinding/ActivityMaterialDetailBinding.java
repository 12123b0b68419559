/*
 * Binds the fifteen views of the material detail layout to typed final fields, among them two
 * badges, back, download and favourite controls, the cover image and an images container. inflate
 * builds the tree from R.layout.activity_material_detail and passes its root to bind, which may
 * also be given an existing tree. bind finds every child by id in a fixed order. It then either
 * calls the private constructor with all of them or throws, naming the first id it could not find.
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

public final class ActivityMaterialDetailBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type before constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and non-null once an instance exists, since the constructor is
   * reached only after each lookup in bind succeeded.
   */
  @NonNull
  public final TextView badgeSvip;

  @NonNull
  public final TextView badgeVip;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final FrameLayout btnFav;

  @NonNull
  public final TextView category;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView favImg;

  @NonNull
  public final LinearLayout images;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayout infoBox;

  @NonNull
  public final TextView previewTitle;

  @NonNull
  public final TextView stats;

  @NonNull
  public final TextView title;

  /**
   * Arguments are positional, so their order must match the call at the end of bind; neighbouring
   * parameters of the same type, such as badgeSvip and badgeVip, would still compile if swapped.
   */
  private ActivityMaterialDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView badgeSvip, @NonNull TextView badgeVip, @NonNull FrameLayout btnBack,
      @NonNull TextView btnDownload, @NonNull FrameLayout btnFav, @NonNull TextView category,
      @NonNull ImageView cover, @NonNull TextView desc, @NonNull ImageView favImg,
      @NonNull LinearLayout images, @NonNull TextView info, @NonNull LinearLayout infoBox,
      @NonNull TextView previewTitle, @NonNull TextView stats, @NonNull TextView title) {
    this.rootView = rootView;
    this.badgeSvip = badgeSvip;
    this.badgeVip = badgeVip;
    this.btnBack = btnBack;
    this.btnDownload = btnDownload;
    this.btnFav = btnFav;
    this.category = category;
    this.cover = cover;
    this.desc = desc;
    this.favImg = favImg;
    this.images = images;
    this.info = info;
    this.infoBox = infoBox;
    this.previewTitle = previewTitle;
    this.stats = stats;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching.
   */
  @NonNull
  public static ActivityMaterialDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is the inflated layout; a non-null parent
    // still provides layout parameters for it.
    View root = inflater.inflate(R.layout.activity_material_detail, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a binding with every field filled or throws; it never returns a partial one.
   */
  @NonNull
  public static ActivityMaterialDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this block skips the construction and lands on the error path with id naming
    // the view not found, for example R.id.btn_fav if the first four lookups succeeded.
    missingId: {
      id = R.id.badge_svip;
      // The found view is assigned to TextView without a type check in the lookup, so a different
      // view class under this id throws a ClassCastException here.
      TextView badgeSvip = ViewBindings.findChildViewById(rootView, id);
      if (badgeSvip == null) {
        break missingId;
      }

      id = R.id.badge_vip;
      TextView badgeVip = ViewBindings.findChildViewById(rootView, id);
      if (badgeVip == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_download;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_fav;
      FrameLayout btnFav = ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.fav_img;
      ImageView favImg = ViewBindings.findChildViewById(rootView, id);
      if (favImg == null) {
        break missingId;
      }

      id = R.id.images;
      LinearLayout images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info_box;
      LinearLayout infoBox = ViewBindings.findChildViewById(rootView, id);
      if (infoBox == null) {
        break missingId;
      }

      id = R.id.preview_title;
      TextView previewTitle = ViewBindings.findChildViewById(rootView, id);
      if (previewTitle == null) {
        break missingId;
      }

      id = R.id.stats;
      TextView stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups; the LinearLayout cast fails with a
      // ClassCastException for any other root type.
      return new ActivityMaterialDetailBinding((LinearLayout) rootView, badgeSvip, badgeVip,
          btnBack, btnDownload, btnFav, category, cover, desc, favImg, images, info, infoBox,
          previewTitle, stats, title);
    }
    // The resource name gives the package, type and entry name of the missing id for the message
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
