/*
 * Gives typed access to the views of the activity_edit_profile layout, all held under a
 * LinearLayout root. They include image views with their buttons, text inputs, a location row with
 * its value text, and a RadioGroup with three RadioButtons. Both inflate methods end in bind,
 * which looks up all fourteen children and either builds the binding or throws naming the first
 * missing id. Every field is therefore set once, in the private constructor, and is never null in
 * a returned binding.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final EditText bio;

  @NonNull
  public final TextView btnAvatar;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnCover;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final RadioButton genderFemale;

  /**
   * The group and its three buttons are bound as separate fields, so callers can read the checked
   * state from the group or from each button.
   */
  @NonNull
  public final RadioGroup genderGroup;

  @NonNull
  public final RadioButton genderMale;

  @NonNull
  public final RadioButton genderNone;

  @NonNull
  public final TextView locationValue;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final LinearLayout rowLocation;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull EditText bio, @NonNull TextView btnAvatar, @NonNull FrameLayout btnBack,
      @NonNull TextView btnCover, @NonNull TextView btnSave, @NonNull ImageView cover,
      @NonNull RadioButton genderFemale, @NonNull RadioGroup genderGroup,
      @NonNull RadioButton genderMale, @NonNull RadioButton genderNone,
      @NonNull TextView locationValue, @NonNull EditText nickname,
      @NonNull LinearLayout rowLocation) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bio = bio;
    this.btnAvatar = btnAvatar;
    this.btnBack = btnBack;
    this.btnCover = btnCover;
    this.btnSave = btnSave;
    this.cover = cover;
    this.genderFemale = genderFemale;
    this.genderGroup = genderGroup;
    this.genderMale = genderMale;
    this.genderNone = genderNone;
    this.locationValue = locationValue;
    this.nickname = nickname;
    this.rowLocation = rowLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to build layout params for the root; attaching is
    // left to the branch below. When attachToParent is true, parent must not be null, or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in id order (avatar, bio, btn_avatar and so on up to row_location), not in
    // layout order. If bio and nickname are both absent, the exception names bio.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bio;
      EditText bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.btn_avatar;
      TextView btnAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnAvatar == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cover;
      TextView btnCover = ViewBindings.findChildViewById(rootView, id);
      if (btnCover == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.gender_female;
      RadioButton genderFemale = ViewBindings.findChildViewById(rootView, id);
      if (genderFemale == null) {
        break missingId;
      }

      // gender_group is checked between gender_female and gender_male because the checks follow
      // that id order, not the nesting of the buttons inside the group.
      id = R.id.gender_group;
      RadioGroup genderGroup = ViewBindings.findChildViewById(rootView, id);
      if (genderGroup == null) {
        break missingId;
      }

      id = R.id.gender_male;
      RadioButton genderMale = ViewBindings.findChildViewById(rootView, id);
      if (genderMale == null) {
        break missingId;
      }

      id = R.id.gender_none;
      RadioButton genderNone = ViewBindings.findChildViewById(rootView, id);
      if (genderNone == null) {
        break missingId;
      }

      id = R.id.location_value;
      TextView locationValue = ViewBindings.findChildViewById(rootView, id);
      if (locationValue == null) {
        break missingId;
      }

      id = R.id.nickname;
      EditText nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.row_location;
      LinearLayout rowLocation = ViewBindings.findChildViewById(rootView, id);
      if (rowLocation == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; another root type fails here
      // with a ClassCastException instead of the missing-view exception.
      return new ActivityEditProfileBinding((LinearLayout) rootView, avatar, bio, btnAvatar,
          btnBack, btnCover, btnSave, cover, genderFemale, genderGroup, genderMale, genderNone,
          locationValue, nickname, rowLocation);
    }
    // Only a break reaches this line, so id still holds the first id whose lookup returned null,
    // and getResourceName turns it into the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
