/*
 * Binds the activity_settings layout to an object with one final field per required view:
 * twenty-two children plus the LinearLayout root. Both inflate overloads inflate the layout and
 * pass the resulting root to bind. bind looks up each id below that root and then calls the
 * private constructor. If any lookup fails, bind throws and names the first missing id, so a
 * returned binding never has an empty field.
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

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to LinearLayout before storing it here, so a
   * root of another class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View accentDot;

  @NonNull
  public final TextView accentValue;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView cache;

  @NonNull
  public final TextView emailValue;

  @NonNull
  public final TextView kefu;

  /**
   * Fourteen row fields of the same LinearLayout type follow. bind fills them by id, not by
   * position in the layout, so rows can be reordered in the layout without changing this class.
   */
  @NonNull
  public final LinearLayout rowAbout;

  @NonNull
  public final LinearLayout rowAccent;

  @NonNull
  public final LinearLayout rowCache;

  @NonNull
  public final LinearLayout rowChatClear;

  @NonNull
  public final LinearLayout rowCheck;

  @NonNull
  public final LinearLayout rowCustomer;

  @NonNull
  public final LinearLayout rowEmail;

  @NonNull
  public final LinearLayout rowFeedback;

  @NonNull
  public final LinearLayout rowNotify;

  @NonNull
  public final LinearLayout rowPrivacy;

  @NonNull
  public final LinearLayout rowSwitch;

  @NonNull
  public final LinearLayout rowTheme;

  @NonNull
  public final LinearLayout rowWeb;

  @NonNull
  public final TextView themeValue;

  @NonNull
  public final TextView version;

  /**
   * Private; reached only from bind after every argument has been checked for null. Most
   * parameters share the TextView or LinearLayout type, so a swapped pair in bind's call would
   * compile and silently store views in the wrong fields.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull View accentDot,
      @NonNull TextView accentValue, @NonNull FrameLayout btnBack, @NonNull TextView btnLogout,
      @NonNull TextView cache, @NonNull TextView emailValue, @NonNull TextView kefu,
      @NonNull LinearLayout rowAbout, @NonNull LinearLayout rowAccent,
      @NonNull LinearLayout rowCache, @NonNull LinearLayout rowChatClear,
      @NonNull LinearLayout rowCheck, @NonNull LinearLayout rowCustomer,
      @NonNull LinearLayout rowEmail, @NonNull LinearLayout rowFeedback,
      @NonNull LinearLayout rowNotify, @NonNull LinearLayout rowPrivacy,
      @NonNull LinearLayout rowSwitch, @NonNull LinearLayout rowTheme, @NonNull LinearLayout rowWeb,
      @NonNull TextView themeValue, @NonNull TextView version) {
    this.rootView = rootView;
    this.accentDot = accentDot;
    this.accentValue = accentValue;
    this.btnBack = btnBack;
    this.btnLogout = btnLogout;
    this.cache = cache;
    this.emailValue = emailValue;
    this.kefu = kefu;
    this.rowAbout = rowAbout;
    this.rowAccent = rowAccent;
    this.rowCache = rowCache;
    this.rowChatClear = rowChatClear;
    this.rowCheck = rowCheck;
    this.rowCustomer = rowCustomer;
    this.rowEmail = rowEmail;
    this.rowFeedback = rowFeedback;
    this.rowNotify = rowNotify;
    this.rowPrivacy = rowPrivacy;
    this.rowSwitch = rowSwitch;
    this.rowTheme = rowTheme;
    this.rowWeb = rowWeb;
    this.themeValue = themeValue;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which leaves the root detached and without
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout parameters for the root. The
    // addView below does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error below.
    int id;
    missingId: {
      // Lookups go in this fixed order and stop at the first miss. If accent_dot and version are
      // both absent, only accent_dot is reported. Each search covers only the children of
      // rootView, so a rootView that is not a ViewGroup fails at this first id.
      id = R.id.accent_dot;
      View accentDot = ViewBindings.findChildViewById(rootView, id);
      if (accentDot == null) {
        break missingId;
      }

      id = R.id.accent_value;
      // The lookup is generic and takes its type from the variable. A view with this id that is
      // not a TextView throws ClassCastException here rather than breaking out.
      TextView accentValue = ViewBindings.findChildViewById(rootView, id);
      if (accentValue == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cache;
      TextView cache = ViewBindings.findChildViewById(rootView, id);
      if (cache == null) {
        break missingId;
      }

      id = R.id.email_value;
      TextView emailValue = ViewBindings.findChildViewById(rootView, id);
      if (emailValue == null) {
        break missingId;
      }

      id = R.id.kefu;
      TextView kefu = ViewBindings.findChildViewById(rootView, id);
      if (kefu == null) {
        break missingId;
      }

      id = R.id.row_about;
      LinearLayout rowAbout = ViewBindings.findChildViewById(rootView, id);
      if (rowAbout == null) {
        break missingId;
      }

      id = R.id.row_accent;
      LinearLayout rowAccent = ViewBindings.findChildViewById(rootView, id);
      if (rowAccent == null) {
        break missingId;
      }

      id = R.id.row_cache;
      LinearLayout rowCache = ViewBindings.findChildViewById(rootView, id);
      if (rowCache == null) {
        break missingId;
      }

      id = R.id.row_chat_clear;
      LinearLayout rowChatClear = ViewBindings.findChildViewById(rootView, id);
      if (rowChatClear == null) {
        break missingId;
      }

      id = R.id.row_check;
      LinearLayout rowCheck = ViewBindings.findChildViewById(rootView, id);
      if (rowCheck == null) {
        break missingId;
      }

      id = R.id.row_customer;
      LinearLayout rowCustomer = ViewBindings.findChildViewById(rootView, id);
      if (rowCustomer == null) {
        break missingId;
      }

      id = R.id.row_email;
      LinearLayout rowEmail = ViewBindings.findChildViewById(rootView, id);
      if (rowEmail == null) {
        break missingId;
      }

      id = R.id.row_feedback;
      LinearLayout rowFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rowFeedback == null) {
        break missingId;
      }

      id = R.id.row_notify;
      LinearLayout rowNotify = ViewBindings.findChildViewById(rootView, id);
      if (rowNotify == null) {
        break missingId;
      }

      id = R.id.row_privacy;
      LinearLayout rowPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rowPrivacy == null) {
        break missingId;
      }

      id = R.id.row_switch;
      LinearLayout rowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rowSwitch == null) {
        break missingId;
      }

      id = R.id.row_theme;
      LinearLayout rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
        break missingId;
      }

      id = R.id.row_web;
      LinearLayout rowWeb = ViewBindings.findChildViewById(rootView, id);
      if (rowWeb == null) {
        break missingId;
      }

      id = R.id.theme_value;
      TextView themeValue = ViewBindings.findChildViewById(rootView, id);
      if (themeValue == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups returned a view. The cast of the root is the one
      // step that can still throw.
      return new ActivitySettingsBinding((LinearLayout) rootView, accentDot, accentValue, btnBack,
          btnLogout, cache, emailValue, kefu, rowAbout, rowAccent, rowCache, rowChatClear, rowCheck,
          rowCustomer, rowEmail, rowFeedback, rowNotify, rowPrivacy, rowSwitch, rowTheme, rowWeb,
          themeValue, version);
    }
    // id still holds the failed lookup. getResourceName gives package:id/entry, so a missing
    // row_web produces Missing required view with ID: followed by a name ending in :id/row_web.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
