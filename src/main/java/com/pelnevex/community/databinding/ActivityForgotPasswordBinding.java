/*
 * Gives typed access to the views of the activity_forgot_password layout under a LinearLayout
 * root. These are a back control, code and submit TextViews, and EditTexts for email, code and two
 * password fields. Both inflate methods end in bind, which finds every child by id and either
 * returns a complete binding or throws naming the first missing id. Reading, comparing or checking
 * the inputs is left to the caller; this class only hands out the views.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnCode;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText code;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText password;

  /**
   * password and password2 are bound as two separate fields; nothing here links or compares their
   * contents.
   */
  @NonNull
  public final EditText password2;

  /**
   * Private, so instances exist only after bind has found all seven children.
   */
  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnCode, @NonNull TextView btnSubmit, @NonNull EditText code,
      @NonNull EditText email, @NonNull EditText password, @NonNull EditText password2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCode = btnCode;
    this.btnSubmit = btnSubmit;
    this.code = code;
    this.email = email;
    this.password = password;
    this.password2 = password2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching happens below on request. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in id order, so btn_code is checked before code and email. If both code and
    // email are missing, the message names code.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_code;
      TextView btnCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCode == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // This is the last lookup, so its id is reported only when every other view was found.
      id = R.id.password2;
      EditText password2 = ViewBindings.findChildViewById(rootView, id);
      if (password2 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type throws a
      // ClassCastException here.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, btnBack, btnCode, btnSubmit,
          code, email, password, password2);
    }
    // Only a break reaches this line, so id holds the first missing id, and getResourceName turns
    // it into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
