/*
 * Wraps the activity_scan layout in an object whose fields point straight at its seven required
 * child views. The inflate overloads build the tree and call bind. bind looks up each view below
 * the root, and on success passes them to the private constructor, or throws on the first view it
 * cannot find. All fields are final and set once.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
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

public final class ActivityScanBinding implements ViewBinding {
  /**
   * Typed as FrameLayout to match the cast in bind; a root of another class fails there with
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAlbum;

  @NonNull
  public final ImageView btnBack;

  /**
   * Declared as plain View, so any view class with the laser id satisfies bind.
   */
  @NonNull
  public final View laser;

  @NonNull
  public final TextureView preview;

  @NonNull
  public final FrameLayout scanFrame;

  @NonNull
  public final TextView scanTip;

  @NonNull
  public final LinearLayout scanTop;

  /**
   * Only bind calls this, after checking each argument for null.
   */
  private ActivityScanBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAlbum,
      @NonNull ImageView btnBack, @NonNull View laser, @NonNull TextureView preview,
      @NonNull FrameLayout scanFrame, @NonNull TextView scanTip, @NonNull LinearLayout scanTop) {
    this.rootView = rootView;
    this.btnAlbum = btnAlbum;
    this.btnBack = btnBack;
    this.laser = laser;
    this.preview = preview;
    this.scanFrame = scanFrame;
    this.scanTip = scanTip;
    this.scanTop = scanTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than the inflater keeps the flow the same whether or not a
    // parent is given. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error below.
    int id;
    missingId: {
      // The first id not found below the root ends the block, so the error names only that one
      // even if later ids are missing too.
      id = R.id.btn_album;
      TextView btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.laser;
      View laser = ViewBindings.findChildViewById(rootView, id);
      if (laser == null) {
        break missingId;
      }

      id = R.id.preview;
      // The lookup is generic, so a view with this id that is not a TextureView causes
      // ClassCastException at this assignment rather than a missing-view error.
      TextureView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.scan_frame;
      FrameLayout scanFrame = ViewBindings.findChildViewById(rootView, id);
      if (scanFrame == null) {
        break missingId;
      }

      id = R.id.scan_tip;
      TextView scanTip = ViewBindings.findChildViewById(rootView, id);
      if (scanTip == null) {
        break missingId;
      }

      id = R.id.scan_top;
      LinearLayout scanTop = ViewBindings.findChildViewById(rootView, id);
      if (scanTop == null) {
        break missingId;
      }

      // All seven views were found, so only the FrameLayout cast of the root can still fail.
      return new ActivityScanBinding((FrameLayout) rootView, btnAlbum, btnBack, laser, preview,
          scanFrame, scanTip, scanTop);
    }
    // id holds the lookup that broke out; the message becomes Missing required view with ID:
    // followed by a name such as package:id/scan_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
