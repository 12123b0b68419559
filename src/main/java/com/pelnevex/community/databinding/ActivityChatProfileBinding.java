/*
 * Binds the eleven required views of the activity_chat_profile layout, among them two SwitchCompat
 * toggles, row containers and text rows, an avatar and a follow button. inflate builds the tree
 * and hands its root to bind. bind looks each id up in a fixed order and calls the private
 * constructor only once all eleven are found, so every public field is non-null on any instance. A
 * missing view ends binding with a NullPointerException naming the first absent id.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityChatProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView bio;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnFollow;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView rowBlock;

  @NonNull
  public final LinearLayout rowClear;

  @NonNull
  public final TextView rowReport;

  @NonNull
  public final LinearLayout rowSearch;

  /**
   * Declared as SwitchCompat, so the element under switch_mute must be that class or a subclass; a
   * plain platform Switch there fails the cast in bind.
   */
  @NonNull
  public final SwitchCompat switchMute;

  @NonNull
  public final SwitchCompat switchPin;

  /**
   * Only bind calls this, after every lookup succeeded. Same-typed neighbours such as switchMute
   * and switchPin could be swapped without a compile error, so the parameter order must match the
   * call in bind exactly.
   */
  private ActivityChatProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView bio, @NonNull FrameLayout btnBack, @NonNull TextView btnFollow,
      @NonNull TextView name, @NonNull TextView rowBlock, @NonNull LinearLayout rowClear,
      @NonNull TextView rowReport, @NonNull LinearLayout rowSearch, @NonNull SwitchCompat switchMute,
      @NonNull SwitchCompat switchPin) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bio = bio;
    this.btnBack = btnBack;
    this.btnFollow = btnFollow;
    this.name = name;
    this.rowBlock = rowBlock;
    this.rowClear = rowClear;
    this.rowReport = rowReport;
    this.rowSearch = rowSearch;
    this.switchMute = switchMute;
    this.switchPin = switchPin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout params while inflate still
    // returns the new root that bind expects.
    View root = inflater.inflate(R.layout.activity_chat_profile, parent, false);
    // Requires a non-null parent when true; the root becomes the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatProfileBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      // avatar is checked first, so the message names avatar whenever it is absent, even if later
      // ids are missing too.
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

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      TextView btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.row_block;
      TextView rowBlock = ViewBindings.findChildViewById(rootView, id);
      if (rowBlock == null) {
        break missingId;
      }

      id = R.id.row_clear;
      LinearLayout rowClear = ViewBindings.findChildViewById(rootView, id);
      if (rowClear == null) {
        break missingId;
      }

      id = R.id.row_report;
      TextView rowReport = ViewBindings.findChildViewById(rootView, id);
      if (rowReport == null) {
        break missingId;
      }

      id = R.id.row_search;
      LinearLayout rowSearch = ViewBindings.findChildViewById(rootView, id);
      if (rowSearch == null) {
        break missingId;
      }

      id = R.id.switch_mute;
      SwitchCompat switchMute = ViewBindings.findChildViewById(rootView, id);
      if (switchMute == null) {
        break missingId;
      }

      id = R.id.switch_pin;
      SwitchCompat switchPin = ViewBindings.findChildViewById(rootView, id);
      if (switchPin == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; all eleven views are non-null
      // here.
      return new ActivityChatProfileBinding((LinearLayout) rootView, avatar, bio, btnBack,
          btnFollow, name, rowBlock, rowClear, rowReport, rowSearch, switchMute, switchPin);
    }
    // id is the last value assigned before the break, e.g. R.id.switch_pin if only the pin toggle
    // is absent, giving a message ending in id/switch_pin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
