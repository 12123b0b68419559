/*
 * Holds typed references to the back button and four switches of R.layout.activity_privacy.
 * inflate builds the layout and hands its root to bind, which finds each view by id and throws an
 * exception naming the first one that is absent.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final SwitchCompat swDm;

  @NonNull
  public final SwitchCompat swFollows;

  @NonNull
  public final SwitchCompat swOnline;

  @NonNull
  public final SwitchCompat swProfile;

  /**
   * Private, so instances come only from bind. The four switches share a type, so swapping them
   * compiles but wires the wrong switch.
   */
  private ActivityPrivacyBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull SwitchCompat swDm, @NonNull SwitchCompat swFollows, @NonNull SwitchCompat swOnline,
      @NonNull SwitchCompat swProfile) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.swDm = swDm;
    this.swFollows = swFollows;
    this.swOnline = swOnline;
    this.swProfile = swProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    // parent must be non-null here, and root is attached before bind can throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup the block is left with id holding the missing id; success returns from
    // inside it.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.sw_dm;
      SwitchCompat swDm = ViewBindings.findChildViewById(rootView, id);
      if (swDm == null) {
        break missingId;
      }

      id = R.id.sw_follows;
      SwitchCompat swFollows = ViewBindings.findChildViewById(rootView, id);
      if (swFollows == null) {
        break missingId;
      }

      id = R.id.sw_online;
      SwitchCompat swOnline = ViewBindings.findChildViewById(rootView, id);
      if (swOnline == null) {
        break missingId;
      }

      id = R.id.sw_profile;
      SwitchCompat swProfile = ViewBindings.findChildViewById(rootView, id);
      if (swProfile == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, checked only after
      // all five lookups succeed.
      return new ActivityPrivacyBinding((LinearLayout) rootView, btnBack, swDm, swFollows, swOnline,
          swProfile);
    }
    // Turns the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
