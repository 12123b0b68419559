/*
 * Holds typed references to the category header layout: an intro block with description and
 * publish texts, and four tabs (latest, like, rec, reply), each made of a LinearLayout container,
 * a TextView label and a separate indicator View. bind looks up all fifteen children and throws if
 * any is absent, so once an instance exists every field is non-null. The holder keeps no state
 * beyond these final references; code that switches tabs works on the fields directly.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ItemCategoryHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerCatDesc;

  @NonNull
  public final LinearLayout headerCatIntro;

  @NonNull
  public final TextView headerCatPublish;

  /**
   * Indicator views are typed as plain View, so any view class with this ID satisfies the lookup;
   * only generic View operations are available without a cast.
   */
  @NonNull
  public final View headerIndLatest;

  @NonNull
  public final View headerIndLike;

  @NonNull
  public final View headerIndRec;

  @NonNull
  public final View headerIndReply;

  /**
   * Tab containers pair with the matching headerTab...Text label and headerInd... indicator;
   * latest, like, rec and reply follow the same three-part pattern.
   */
  @NonNull
  public final LinearLayout headerTabLatest;

  @NonNull
  public final TextView headerTabLatestText;

  @NonNull
  public final LinearLayout headerTabLike;

  @NonNull
  public final TextView headerTabLikeText;

  @NonNull
  public final LinearLayout headerTabRec;

  @NonNull
  public final TextView headerTabRecText;

  @NonNull
  public final LinearLayout headerTabReply;

  @NonNull
  public final TextView headerTabReplyText;

  /**
   * Private, so instances come only from bind, which has already checked every argument was found.
   */
  private ItemCategoryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView headerCatDesc, @NonNull LinearLayout headerCatIntro,
      @NonNull TextView headerCatPublish, @NonNull View headerIndLatest,
      @NonNull View headerIndLike, @NonNull View headerIndRec, @NonNull View headerIndReply,
      @NonNull LinearLayout headerTabLatest, @NonNull TextView headerTabLatestText,
      @NonNull LinearLayout headerTabLike, @NonNull TextView headerTabLikeText,
      @NonNull LinearLayout headerTabRec, @NonNull TextView headerTabRecText,
      @NonNull LinearLayout headerTabReply, @NonNull TextView headerTabReplyText) {
    this.rootView = rootView;
    this.headerCatDesc = headerCatDesc;
    this.headerCatIntro = headerCatIntro;
    this.headerCatPublish = headerCatPublish;
    this.headerIndLatest = headerIndLatest;
    this.headerIndLike = headerIndLike;
    this.headerIndRec = headerIndRec;
    this.headerIndReply = headerIndReply;
    this.headerTabLatest = headerTabLatest;
    this.headerTabLatestText = headerTabLatestText;
    this.headerTabLike = headerTabLike;
    this.headerTabLikeText = headerTabLikeText;
    this.headerTabRec = headerTabRec;
    this.headerTabRecText = headerTabRecText;
    this.headerTabReply = headerTabReply;
    this.headerTabReplyText = headerTabReplyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while parent still supplies layout parameters; a
    // true attachToParent with a null parent throws a NullPointerException on the next line.
    View root = inflater.inflate(R.layout.item_category_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryHeaderBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed; each step assigns it before searching.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view, so if both
      // header_cat_desc and header_tab_reply_text were missing, only header_cat_desc would be
      // reported. ViewBindings.findChildViewById searches below rootView, so an ID carried by the
      // root itself is not matched.
      id = R.id.header_cat_desc;
      TextView headerCatDesc = ViewBindings.findChildViewById(rootView, id);
      if (headerCatDesc == null) {
        break missingId;
      }

      id = R.id.header_cat_intro;
      LinearLayout headerCatIntro = ViewBindings.findChildViewById(rootView, id);
      if (headerCatIntro == null) {
        break missingId;
      }

      id = R.id.header_cat_publish;
      TextView headerCatPublish = ViewBindings.findChildViewById(rootView, id);
      if (headerCatPublish == null) {
        break missingId;
      }

      id = R.id.header_ind_latest;
      // The result is cast to the local's declared type on assignment; for the indicators that
      // type is View, so these steps can only fail by absence, not by class.
      View headerIndLatest = ViewBindings.findChildViewById(rootView, id);
      if (headerIndLatest == null) {
        break missingId;
      }

      id = R.id.header_ind_like;
      View headerIndLike = ViewBindings.findChildViewById(rootView, id);
      if (headerIndLike == null) {
        break missingId;
      }

      id = R.id.header_ind_rec;
      View headerIndRec = ViewBindings.findChildViewById(rootView, id);
      if (headerIndRec == null) {
        break missingId;
      }

      id = R.id.header_ind_reply;
      View headerIndReply = ViewBindings.findChildViewById(rootView, id);
      if (headerIndReply == null) {
        break missingId;
      }

      id = R.id.header_tab_latest;
      LinearLayout headerTabLatest = ViewBindings.findChildViewById(rootView, id);
      if (headerTabLatest == null) {
        break missingId;
      }

      id = R.id.header_tab_latest_text;
      TextView headerTabLatestText = ViewBindings.findChildViewById(rootView, id);
      if (headerTabLatestText == null) {
        break missingId;
      }

      id = R.id.header_tab_like;
      LinearLayout headerTabLike = ViewBindings.findChildViewById(rootView, id);
      if (headerTabLike == null) {
        break missingId;
      }

      id = R.id.header_tab_like_text;
      TextView headerTabLikeText = ViewBindings.findChildViewById(rootView, id);
      if (headerTabLikeText == null) {
        break missingId;
      }

      id = R.id.header_tab_rec;
      LinearLayout headerTabRec = ViewBindings.findChildViewById(rootView, id);
      if (headerTabRec == null) {
        break missingId;
      }

      id = R.id.header_tab_rec_text;
      TextView headerTabRecText = ViewBindings.findChildViewById(rootView, id);
      if (headerTabRecText == null) {
        break missingId;
      }

      id = R.id.header_tab_reply;
      LinearLayout headerTabReply = ViewBindings.findChildViewById(rootView, id);
      if (headerTabReply == null) {
        break missingId;
      }

      id = R.id.header_tab_reply_text;
      TextView headerTabReplyText = ViewBindings.findChildViewById(rootView, id);
      if (headerTabReplyText == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemCategoryHeaderBinding((LinearLayout) rootView, headerCatDesc, headerCatIntro,
          headerCatPublish, headerIndLatest, headerIndLike, headerIndRec, headerIndReply,
          headerTabLatest, headerTabLatestText, headerTabLike, headerTabLikeText, headerTabRec,
          headerTabRecText, headerTabReply, headerTabReplyText);
    }
    // getResourceName turns the numeric ID into its full resource name so the message says which
    // view is absent. The failure is an unchecked NullPointerException, so callers that want to
    // survive a mismatched layout must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
