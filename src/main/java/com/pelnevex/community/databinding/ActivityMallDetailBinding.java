/*
 * Holds typed references to every view the mall detail screen needs, so callers reach them as
 * fields instead of repeated id lookups. Control enters through one of the inflate methods, which
 * build the view tree from R.layout.activity_mall_detail and hand its root to bind; bind can also
 * be called directly on an existing tree. bind resolves twenty-three child views by id and stops
 * at the first one it cannot find, throwing an exception. Otherwise it passes them all to the
 * private constructor, and every field is final and set once.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public final class ActivityMallDetailBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout because bind casts the root to that type; callers get
   * it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and, once bind returns, refers to a view found under the
   * root, so callers need no null checks.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView bottomPoints;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnExchange;

  @NonNull
  public final TextView category;

  @NonNull
  public final ImageView coverEmpty;

  @NonNull
  public final TextView coverIndex;

  @NonNull
  public final ViewPager2 coverPager;

  @NonNull
  public final LinearLayout descBox;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout detailImages;

  @NonNull
  public final WebView detailWeb;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextView limit;

  @NonNull
  public final TextView myPoints;

  @NonNull
  public final TextView points;

  @NonNull
  public final LinearLayout richBox;

  @NonNull
  public final TextView stock;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topRow;

  @NonNull
  public final TextView typeTag;

  @NonNull
  public final TextView typeText;

  /**
   * Private, so instances come only from bind, which has found every argument first; the argument
   * order must match the call at the end of bind.
   */
  private ActivityMallDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull TextView bottomPoints,
      @NonNull FrameLayout btnBack, @NonNull TextView btnExchange, @NonNull TextView category,
      @NonNull ImageView coverEmpty, @NonNull TextView coverIndex,
      @NonNull ViewPager2 coverPager, @NonNull LinearLayout descBox,
      @NonNull TextView description, @NonNull LinearLayout detailImages,
      @NonNull WebView detailWeb, @NonNull View dividerLine, @NonNull TextView limit,
      @NonNull TextView myPoints, @NonNull TextView points, @NonNull LinearLayout richBox,
      @NonNull TextView stock, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull LinearLayout topRow, @NonNull TextView typeTag, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomPoints = bottomPoints;
    this.btnBack = btnBack;
    this.btnExchange = btnExchange;
    this.category = category;
    this.coverEmpty = coverEmpty;
    this.coverIndex = coverIndex;
    this.coverPager = coverPager;
    this.descBox = descBox;
    this.description = description;
    this.detailImages = detailImages;
    this.detailWeb = detailWeb;
    this.dividerLine = dividerLine;
    this.limit = limit;
    this.myPoints = myPoints;
    this.points = points;
    this.richBox = richBox;
    this.stock = stock;
    this.subtitle = subtitle;
    this.title = title;
    this.topRow = topRow;
    this.typeTag = typeTag;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given layout parameters
   * derived from a parent.
   */
  @NonNull
  public static ActivityMallDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMallDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true. The parent, if
    // given, only supplies layout parameters here, and addView below does the attaching, so the
    // returned root is the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.activity_mall_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in a fixed order and reports only the first one missing; a tree lacking any
   * of these ids makes this throw instead of returning a partial binding.
   */
  @NonNull
  public static ActivityMallDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path,
    // with id still holding the id that failed.
    missingId: {
      // id is reassigned before each lookup so it always names the view being sought; if
      // bottom_bar is found but bottom_points is not, id ends as R.id.bottom_points.
      id = R.id.bottom_bar;
      // findChildViewById yields null when no view under rootView has this id. Its result is
      // assigned to the declared type without a check, so a view of another class under this id
      // fails with a ClassCastException.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_points;
      TextView bottomPoints = ViewBindings.findChildViewById(rootView, id);
      if (bottomPoints == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_exchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.cover_empty;
      ImageView coverEmpty = ViewBindings.findChildViewById(rootView, id);
      if (coverEmpty == null) {
        break missingId;
      }

      id = R.id.cover_index;
      TextView coverIndex = ViewBindings.findChildViewById(rootView, id);
      if (coverIndex == null) {
        break missingId;
      }

      id = R.id.cover_pager;
      ViewPager2 coverPager = ViewBindings.findChildViewById(rootView, id);
      if (coverPager == null) {
        break missingId;
      }

      id = R.id.desc_box;
      LinearLayout descBox = ViewBindings.findChildViewById(rootView, id);
      if (descBox == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.detail_images;
      LinearLayout detailImages = ViewBindings.findChildViewById(rootView, id);
      if (detailImages == null) {
        break missingId;
      }

      id = R.id.detail_web;
      WebView detailWeb = ViewBindings.findChildViewById(rootView, id);
      if (detailWeb == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.limit;
      TextView limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.my_points;
      TextView myPoints = ViewBindings.findChildViewById(rootView, id);
      if (myPoints == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.rich_box;
      LinearLayout richBox = ViewBindings.findChildViewById(rootView, id);
      if (richBox == null) {
        break missingId;
      }

      id = R.id.stock;
      TextView stock = ViewBindings.findChildViewById(rootView, id);
      if (stock == null) {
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

      id = R.id.top_row;
      LinearLayout topRow = ViewBindings.findChildViewById(rootView, id);
      if (topRow == null) {
        break missingId;
      }

      id = R.id.type_tag;
      TextView typeTag = ViewBindings.findChildViewById(rootView, id);
      if (typeTag == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; the cast throws a ClassCastException
      // if the root passed in is not a LinearLayout.
      return new ActivityMallDetailBinding((LinearLayout) rootView, bottomBar, bottomPoints,
          btnBack, btnExchange, category, coverEmpty, coverIndex, coverPager, descBox, description,
          detailImages, detailWeb, dividerLine, limit, myPoints, points, richBox, stock, subtitle,
          title, topRow, typeTag, typeText);
    }
    // getResourceName turns the failed id into its full resource name, in the form
    // package:id/name, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
