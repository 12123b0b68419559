/*
 * Gives typed access to the views of the activity_list layout under a LinearLayout root. These are
 * a back control, a title, an intro block with description and publish texts, an empty-state text,
 * a SwipeRefreshLayout and a RecyclerView. Both inflate methods end in bind, which looks up every
 * child by id and either returns a complete binding or throws naming the first id it could not
 * find. A returned binding never holds a null view, but the caller decides what to show, hide or
 * fill.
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

public final class ActivityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  /**
   * The intro container is bound as a LinearLayout alongside its two child texts, so callers can
   * toggle the whole block or set each text separately.
   */
  @NonNull
  public final LinearLayout catIntro;

  @NonNull
  public final TextView catIntroDesc;

  @NonNull
  public final TextView catIntroPublish;

  @NonNull
  public final TextView empty;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after all eight children have passed the null
   * checks.
   */
  private ActivityListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull LinearLayout catIntro, @NonNull TextView catIntroDesc,
      @NonNull TextView catIntroPublish, @NonNull TextView empty,
      @NonNull SwipeRefreshLayout refresh, @NonNull RecyclerView rv, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.catIntro = catIntro;
    this.catIntroDesc = catIntroDesc;
    this.catIntroPublish = catIntroPublish;
    this.empty = empty;
    this.refresh = refresh;
    this.rv = rv;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent only shapes the root's layout params, and attaching is left
    // to the branch below. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in id order from btn_back to title. If both cat_intro and title are missing, the
    // message names cat_intro.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.cat_intro;
      LinearLayout catIntro = ViewBindings.findChildViewById(rootView, id);
      if (catIntro == null) {
        break missingId;
      }

      id = R.id.cat_intro_desc;
      TextView catIntroDesc = ViewBindings.findChildViewById(rootView, id);
      if (catIntroDesc == null) {
        break missingId;
      }

      id = R.id.cat_intro_publish;
      TextView catIntroPublish = ViewBindings.findChildViewById(rootView, id);
      if (catIntroPublish == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type fails here with a
      // ClassCastException.
      return new ActivityListBinding((LinearLayout) rootView, btnBack, catIntro, catIntroDesc,
          catIntroPublish, empty, refresh, rv, title);
    }
    // Only a break reaches this line, so id is the first id whose lookup returned null, and its
    // resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
