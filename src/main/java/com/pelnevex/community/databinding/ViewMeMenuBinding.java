/*
 * Binds the view_me_menu layout: a FrameLayout root plus ten descendants, mostly LinearLayouts,
 * one FrameLayout (menuClose) and one plain View (menuScrim). inflate creates the tree and passes
 * it to bind. bind looks each ID up in field order and throws a NullPointerException naming the
 * first one it cannot find; otherwise every field is non-null. The binding itself sets no
 * visibility, listeners or state on these views; it only holds references to them.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ViewMeMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout groupContent;

  @NonNull
  public final LinearLayout groupMain;

  @NonNull
  public final LinearLayout groupMore;

  @NonNull
  public final FrameLayout menuClose;

  @NonNull
  public final LinearLayout menuKefu;

  @NonNull
  public final LinearLayout menuPanel;

  @NonNull
  public final LinearLayout menuScan;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View menuScrim;

  @NonNull
  public final LinearLayout menuSettingsQuick;

  @NonNull
  public final LinearLayout menuTop;

  /**
   * Private, with bind as its only caller, which passes views it has already checked for null.
   */
  private ViewMeMenuBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout groupContent,
      @NonNull LinearLayout groupMain, @NonNull LinearLayout groupMore,
      @NonNull FrameLayout menuClose, @NonNull LinearLayout menuKefu,
      @NonNull LinearLayout menuPanel, @NonNull LinearLayout menuScan, @NonNull View menuScrim,
      @NonNull LinearLayout menuSettingsQuick, @NonNull LinearLayout menuTop) {
    this.rootView = rootView;
    this.groupContent = groupContent;
    this.groupMain = groupMain;
    this.groupMore = groupMore;
    this.menuClose = menuClose;
    this.menuKefu = menuKefu;
    this.menuPanel = menuPanel;
    this.menuScan = menuScan;
    this.menuScrim = menuScrim;
    this.menuSettingsQuick = menuSettingsQuick;
    this.menuTop = menuTop;
  }

  /**
   * Returns FrameLayout, narrowing the View that ViewBinding.getRoot declares, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMeMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMeMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params and the layout
    // root is returned for bind.
    View root = inflater.inflate(R.layout.view_me_menu, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMeMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id still holding the unfound ID. Lookups run
    // from group_content to menu_top, so with several views missing, the earliest in this order is
    // reported.
    missingId: {
      id = R.id.group_content;
      // findChildViewById returns a generic type, so a view with this ID that is not a
      // LinearLayout throws ClassCastException here rather than returning null.
      LinearLayout groupContent = ViewBindings.findChildViewById(rootView, id);
      if (groupContent == null) {
        break missingId;
      }

      id = R.id.group_main;
      LinearLayout groupMain = ViewBindings.findChildViewById(rootView, id);
      if (groupMain == null) {
        break missingId;
      }

      id = R.id.group_more;
      LinearLayout groupMore = ViewBindings.findChildViewById(rootView, id);
      if (groupMore == null) {
        break missingId;
      }

      id = R.id.menu_close;
      FrameLayout menuClose = ViewBindings.findChildViewById(rootView, id);
      if (menuClose == null) {
        break missingId;
      }

      id = R.id.menu_kefu;
      LinearLayout menuKefu = ViewBindings.findChildViewById(rootView, id);
      if (menuKefu == null) {
        break missingId;
      }

      id = R.id.menu_panel;
      LinearLayout menuPanel = ViewBindings.findChildViewById(rootView, id);
      if (menuPanel == null) {
        break missingId;
      }

      id = R.id.menu_scan;
      LinearLayout menuScan = ViewBindings.findChildViewById(rootView, id);
      if (menuScan == null) {
        break missingId;
      }

      id = R.id.menu_scrim;
      View menuScrim = ViewBindings.findChildViewById(rootView, id);
      if (menuScrim == null) {
        break missingId;
      }

      id = R.id.menu_settings_quick;
      LinearLayout menuSettingsQuick = ViewBindings.findChildViewById(rootView, id);
      if (menuSettingsQuick == null) {
        break missingId;
      }

      id = R.id.menu_top;
      LinearLayout menuTop = ViewBindings.findChildViewById(rootView, id);
      if (menuTop == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The root must be a FrameLayout or this cast
      // throws.
      return new ViewMeMenuBinding((FrameLayout) rootView, groupContent, groupMain, groupMore,
          menuClose, menuKefu, menuPanel, menuScan, menuScrim, menuSettingsQuick, menuTop);
    }
    // Converts the numeric ID into a readable package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
