/*
 * Binds the activity_circle_search layout into ten non-null view fields plus its LinearLayout
 * root. Callers create it through inflate, which inflates the layout, optionally attaches the root
 * and then calls bind, or through bind on an existing view. The fields mix container views
 * (discoverBox, historyBox, hotBox, resultBox) with controls, and all are found by id beneath the
 * same root. The references are final and keep pointing at the same views whatever visibility the
 * containers are later given.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityCircleSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView here, so this layout's btn_back must be an ImageView or a subclass. Other
   * layouts use the same id for a FrameLayout, and each binding casts according to its own layout.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnClearHistory;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final ScrollView discoverBox;

  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout historyBox;

  @NonNull
  public final LinearLayout hotBox;

  /**
   * input is an EditText, so getText returns an Editable. The lookup's cast fails if the layout
   * declares a plain TextView under this id.
   */
  @NonNull
  public final EditText input;

  @NonNull
  public final LinearLayout resultBox;

  @NonNull
  public final RecyclerView rv;

  private ActivityCircleSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnClearHistory, @NonNull TextView btnSearch,
      @NonNull ScrollView discoverBox, @NonNull TextView empty, @NonNull LinearLayout historyBox,
      @NonNull LinearLayout hotBox, @NonNull EditText input, @NonNull LinearLayout resultBox,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClearHistory = btnClearHistory;
    this.btnSearch = btnSearch;
    this.discoverBox = discoverBox;
    this.empty = empty;
    this.historyBox = historyBox;
    this.hotBox = hotBox;
    this.input = input;
    this.resultBox = resultBox;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCircleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCircleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached. Attaching, if requested, happens afterwards, so the
    // inflated root rather than parent is what gets bound.
    View root = inflater.inflate(R.layout.activity_circle_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ten views in alphabetical id order, from btn_back to rv, and stops at the first
   * one that is absent. A complete set yields a binding. Anything less throws before any binding
   * exists.
   */
  @NonNull
  public static ActivityCircleSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_clear_history;
      TextView btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.discover_box;
      ScrollView discoverBox = ViewBindings.findChildViewById(rootView, id);
      if (discoverBox == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.history_box;
      LinearLayout historyBox = ViewBindings.findChildViewById(rootView, id);
      if (historyBox == null) {
        break missingId;
      }

      id = R.id.hot_box;
      LinearLayout hotBox = ViewBindings.findChildViewById(rootView, id);
      if (hotBox == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.result_box;
      LinearLayout resultBox = ViewBindings.findChildViewById(rootView, id);
      if (resultBox == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new ActivityCircleSearchBinding((LinearLayout) rootView, btnBack, btnClearHistory,
          btnSearch, discoverBox, empty, historyBox, hotBox, input, resultBox, rv);
    }
    // At this point id is the one whose lookup returned null. If it were not a known resource,
    // getResourceName would itself throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
