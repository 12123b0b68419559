/*
 * Holds typed references to the views of the activity_register layout so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree from that layout and
 * passes its root to bind. bind can also be called on a tree that is already inflated. It finds
 * eleven required views below the root and hands them, with the root, to the private constructor.
 * Because construction happens only after every lookup succeeds, every field of an instance is
 * non-null.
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

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * getRoot returns this view. It is a LinearLayout because bind casts whatever view it receives
   * to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnCode;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView btnRegister;

  @NonNull
  public final EditText code;

  @NonNull
  public final EditText email;

  @NonNull
  public final LinearLayout emailGroup;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText password2;

  @NonNull
  public final EditText username;

  /**
   * Private so that the only caller is bind, which has already rejected null views; the arguments
   * are stored without further checks.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnCode, @NonNull TextView btnLogin, @NonNull TextView btnRegister,
      @NonNull EditText code, @NonNull EditText email, @NonNull LinearLayout emailGroup,
      @NonNull EditText nickname, @NonNull EditText password, @NonNull EditText password2,
      @NonNull EditText username) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCode = btnCode;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.code = code;
    this.email = email;
    this.emailGroup = emailGroup;
    this.nickname = nickname;
    this.password = password;
    this.password2 = password2;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout parameters derived from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root, and
    // attaching is always false here. Attaching is done below through addView, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so if btn_back and btn_code
      // are both absent, the error names btn_back. findChildViewById searches only the children of
      // rootView, so every lookup fails when rootView is not a ViewGroup.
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

      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_register;
      TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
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

      id = R.id.email_group;
      LinearLayout emailGroup = ViewBindings.findChildViewById(rootView, id);
      if (emailGroup == null) {
        break missingId;
      }

      id = R.id.nickname;
      EditText nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password2;
      EditText password2 = ViewBindings.findChildViewById(rootView, id);
      if (password2 == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view. The cast throws ClassCastException if
      // the root given to bind is not a LinearLayout.
      return new ActivityRegisterBinding((LinearLayout) rootView, btnBack, btnCode, btnLogin,
          btnRegister, code, email, emailGroup, nickname, password, password2, username);
    }
    // Reached only through a break, with id still holding the failed lookup. getResourceName gives
    // a name of the form package:id/entry, so a missing code view produces a message ending in
    // :id/code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
