/*
 * Binds the user QR screen to typed fields under a FrameLayout root: a back icon, four action
 * rows, the QR image, the card and poster containers, the top bar, and name and uid labels. The
 * two inflate overloads funnel into bind. Bind fetches each child by id in order and stops at the
 * first absent one, throwing with that view's resource name. One field, qrRoot, is not looked up
 * at all; it is the root view itself.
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

import com.google.android.material.card.MaterialCardView;
import com.pelnevex.community.R;

public final class ActivityUserQrBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnSave;

  @NonNull
  public final LinearLayout btnScan;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final LinearLayout btnStyle;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final LinearLayout qrActions;

  @NonNull
  public final MaterialCardView qrCard;

  @NonNull
  public final LinearLayout qrPoster;

  /**
   * Holds the same object as rootView, since bind assigns the root to both. It is exposed publicly
   * while rootView is reachable only through getRoot.
   */
  @NonNull
  public final FrameLayout qrRoot;

  @NonNull
  public final LinearLayout qrTop;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUid;

  private ActivityUserQrBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout btnSave, @NonNull LinearLayout btnScan, @NonNull LinearLayout btnShare,
      @NonNull LinearLayout btnStyle, @NonNull ImageView ivQr, @NonNull LinearLayout qrActions,
      @NonNull MaterialCardView qrCard, @NonNull LinearLayout qrPoster,
      @NonNull FrameLayout qrRoot, @NonNull LinearLayout qrTop, @NonNull TextView tvName,
      @NonNull TextView tvUid) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.btnScan = btnScan;
    this.btnShare = btnShare;
    this.btnStyle = btnStyle;
    this.ivQr = ivQr;
    this.qrActions = qrActions;
    this.qrCard = qrCard;
    this.qrPoster = qrPoster;
    this.qrRoot = qrRoot;
    this.qrTop = qrTop;
    this.tvName = tvName;
    this.tvUid = tvUid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attachment is deferred to the
    // following check.
    View root = inflater.inflate(R.layout.activity_user_qr, parent, false);
    // Manual attachment after inflation means the returned binding's root is the inflated layout
    // either way. attachToParent true with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserQrBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each lookup overwrites id before searching, so at the break id names the view that was
    // missing, for example R.id.qr_card if the first eight were found.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_save;
      LinearLayout btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      LinearLayout btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_share;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_style;
      LinearLayout btnStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnStyle == null) {
        break missingId;
      }

      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.qr_actions;
      LinearLayout qrActions = ViewBindings.findChildViewById(rootView, id);
      if (qrActions == null) {
        break missingId;
      }

      id = R.id.qr_card;
      MaterialCardView qrCard = ViewBindings.findChildViewById(rootView, id);
      if (qrCard == null) {
        break missingId;
      }

      id = R.id.qr_poster;
      LinearLayout qrPoster = ViewBindings.findChildViewById(rootView, id);
      if (qrPoster == null) {
        break missingId;
      }

      // The root is taken directly instead of searched for. The child lookup used above searches
      // rootView's descendants, so it would not return rootView itself even if the root carries
      // the qr_root id. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout qrRoot = (FrameLayout) rootView;

      id = R.id.qr_top;
      LinearLayout qrTop = ViewBindings.findChildViewById(rootView, id);
      if (qrTop == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_uid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      // Runs only after all twelve child lookups succeed. The same FrameLayout goes in as both
      // rootView and qrRoot.
      return new ActivityUserQrBinding((FrameLayout) rootView, btnBack, btnSave, btnScan, btnShare,
          btnStyle, ivQr, qrActions, qrCard, qrPoster, qrRoot, qrTop, tvName, tvUid);
    }
    // The missing view's id becomes a readable resource name for the exception message; the
    // exception type is NullPointerException, not an inflation error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
