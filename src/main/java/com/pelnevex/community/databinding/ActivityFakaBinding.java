/*
 * Gives typed access to the views of the activity_faka layout under a LinearLayout root. These are
 * a back control, three action TextViews, texts for cost, points and history count, an
 * empty-history text and a LinearLayout history box. Both inflate methods end in bind, which finds
 * every child by id and either returns a complete binding or throws naming the first id it could
 * not find. Views are bound once and are never null in a returned binding, but their content is
 * left for the caller to fill.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityFakaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnDownloadManager;

  @NonNull
  public final TextView btnDownloadPlugin;

  @NonNull
  public final TextView btnExchange;

  @NonNull
  public final TextView costText;

  @NonNull
  public final TextView emptyHistory;

  /**
   * Bound as a LinearLayout, so callers can add rows to it directly; the layout's history_box view
   * must be a LinearLayout or the typed lookup in bind fails.
   */
  @NonNull
  public final LinearLayout historyBox;

  @NonNull
  public final TextView historyCount;

  @NonNull
  public final TextView pointsText;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * view for null.
   */
  private ActivityFakaBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnDownloadManager, @NonNull TextView btnDownloadPlugin,
      @NonNull TextView btnExchange, @NonNull TextView costText, @NonNull TextView emptyHistory,
      @NonNull LinearLayout historyBox, @NonNull TextView historyCount,
      @NonNull TextView pointsText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDownloadManager = btnDownloadManager;
    this.btnDownloadPlugin = btnDownloadPlugin;
    this.btnExchange = btnExchange;
    this.costText = costText;
    this.emptyHistory = emptyHistory;
    this.historyBox = historyBox;
    this.historyCount = historyCount;
    this.pointsText = pointsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFakaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFakaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done below on request. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_faka, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFakaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in id order from btn_back to points_text. With both cost_text and points_text
    // absent, the message names cost_text.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_download_manager;
      TextView btnDownloadManager = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadManager == null) {
        break missingId;
      }

      id = R.id.btn_download_plugin;
      TextView btnDownloadPlugin = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadPlugin == null) {
        break missingId;
      }

      id = R.id.btn_exchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.cost_text;
      TextView costText = ViewBindings.findChildViewById(rootView, id);
      if (costText == null) {
        break missingId;
      }

      id = R.id.empty_history;
      TextView emptyHistory = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistory == null) {
        break missingId;
      }

      id = R.id.history_box;
      LinearLayout historyBox = ViewBindings.findChildViewById(rootView, id);
      if (historyBox == null) {
        break missingId;
      }

      id = R.id.history_count;
      TextView historyCount = ViewBindings.findChildViewById(rootView, id);
      if (historyCount == null) {
        break missingId;
      }

      id = R.id.points_text;
      TextView pointsText = ViewBindings.findChildViewById(rootView, id);
      if (pointsText == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a LinearLayout; if it is not, a
      // ClassCastException is thrown here.
      return new ActivityFakaBinding((LinearLayout) rootView, btnBack, btnDownloadManager,
          btnDownloadPlugin, btnExchange, costText, emptyHistory, historyBox, historyCount,
          pointsText);
    }
    // Only a break reaches this line, so id is the first missing id, and the resource name is put
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
