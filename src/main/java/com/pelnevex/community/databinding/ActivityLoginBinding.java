/*
 * Collects the twelve required children of the activity_login layout, including a CheckBox and two
 * EditText fields, into one object with non-null public fields. Inflation and binding are split:
 * the inflate overloads only build the view tree, then delegate to bind. bind walks the ids in a
 * fixed order, keeps the current id in a local, and exits a labeled block at the first miss to
 * report it. A caller holding a returned instance can therefore use every field without null
 * checks. getRoot hands back the LinearLayout that owns them all.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. Callers add it to a window or parent themselves
   * unless they used inflate with attachToParent true.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox agree;

  @NonNull
  public final LinearLayout agreeRow;

  @NonNull
  public final TextView agreeText;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnForgot;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView btnRegister;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView segLogin;

  @NonNull
  public final TextView segRegister;

  @NonNull
  public final EditText username;

  @NonNull
  public final TextView welcomeSub;

  /**
   * Parameter order mirrors the field order and the lookup order in bind. Adding a view means
   * changing all three together.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull CheckBox agree,
      @NonNull LinearLayout agreeRow, @NonNull TextView agreeText, @NonNull FrameLayout btnBack,
      @NonNull TextView btnForgot, @NonNull TextView btnLogin, @NonNull TextView btnRegister,
      @NonNull EditText password, @NonNull TextView segLogin, @NonNull TextView segRegister,
      @NonNull EditText username, @NonNull TextView welcomeSub) {
    this.rootView = rootView;
    this.agree = agree;
    this.agreeRow = agreeRow;
    this.agreeText = agreeText;
    this.btnBack = btnBack;
    this.btnForgot = btnForgot;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.password = password;
    this.segLogin = segLogin;
    this.segRegister = segRegister;
    this.username = username;
    this.welcomeSub = welcomeSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container: nothing is attached, and bind runs on the
    // fresh tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it. Attaching happens
    // separately below so that this call returns the layout root instead of the parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for every failed lookup. Falling out of it always
    // means some id in the list was not found under rootView.
    missingId: {
      id = R.id.agree;
      // The generic lookup result is cast to the declared type at this assignment. If the layout
      // defines agree as some other view class, a ClassCastException is thrown here instead of the
      // missing-view exception.
      CheckBox agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.agree_row;
      LinearLayout agreeRow = ViewBindings.findChildViewById(rootView, id);
      if (agreeRow == null) {
        break missingId;
      }

      id = R.id.agree_text;
      TextView agreeText = ViewBindings.findChildViewById(rootView, id);
      if (agreeText == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_forgot;
      TextView btnForgot = ViewBindings.findChildViewById(rootView, id);
      if (btnForgot == null) {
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

      // Lookups here and below use the same pattern. A null for any of them stops the walk, so
      // views after the missing one are never searched.
      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.seg_login;
      TextView segLogin = ViewBindings.findChildViewById(rootView, id);
      if (segLogin == null) {
        break missingId;
      }

      id = R.id.seg_register;
      TextView segRegister = ViewBindings.findChildViewById(rootView, id);
      if (segRegister == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.welcome_sub;
      TextView welcomeSub = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSub == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, agree, agreeRow, agreeText, btnBack,
          btnForgot, btnLogin, btnRegister, password, segLogin, segRegister, username, welcomeSub);
    }
    // Turns the numeric id left over from the failed step into its resource name. Example: with
    // welcome_sub missing, the message names the welcome_sub id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
