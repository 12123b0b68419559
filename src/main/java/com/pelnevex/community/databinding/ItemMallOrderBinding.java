/*
 * Binds the eighteen required children of the R.layout.item_mall_order layout, plus its
 * LinearLayout root, to public final fields. Every instance comes from bind, called either
 * directly on an existing tree or through inflate, which creates the tree from the layout first.
 * bind looks up the IDs in a fixed alphabetical order and stops at the first absent one, throwing
 * a NullPointerException that names it. So no holder ever exists with a null field.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ItemMallOrderBinding implements ViewBinding {
  /**
   * This field is set from the view given to bind, after the cast to LinearLayout. getRoot returns
   * it.
   */
  private final LinearLayout rootView;

  public final TextView btnActivate;

  public final TextView btnCopy;

  public final TextView code;

  public final LinearLayout codeBox;

  /**
   * This field is declared as plain View, so any view class found under divider is accepted
   * without a cast failure.
   */
  public final View divider;

  public final ImageView icon;

  public final FrameLayout iconBox;

  public final TextView orderNo;

  public final LinearLayout physicalBox;

  public final TextView points;

  public final TextView receiver;

  public final TextView status;

  public final TextView time;

  public final TextView title;

  public final TextView tracking;

  public final TextView type;

  public final LinearLayout vipBox;

  public final TextView vipExpire;

  /**
   * The constructor is private and only bind calls it, after all eighteen lookups succeed, so no
   * argument is ever null.
   */
  private ItemMallOrderBinding(LinearLayout rootView, TextView btnActivate, TextView btnCopy,
      TextView code, LinearLayout codeBox, View divider, ImageView icon, FrameLayout iconBox,
      TextView orderNo, LinearLayout physicalBox, TextView points, TextView receiver,
      TextView status, TextView time, TextView title, TextView tracking, TextView type,
      LinearLayout vipBox, TextView vipExpire) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.btnCopy = btnCopy;
    this.code = code;
    this.codeBox = codeBox;
    this.divider = divider;
    this.icon = icon;
    this.iconBox = iconBox;
    this.orderNo = orderNo;
    this.physicalBox = physicalBox;
    this.points = points;
    this.receiver = receiver;
    this.status = status;
    this.time = time;
    this.title = title;
    this.tracking = tracking;
    this.type = type;
    this.vipBox = vipBox;
    this.vipExpire = vipExpire;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This form inflates with no parent and never attaches the result.
   */
  public static ItemMallOrderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMallOrderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so LayoutInflater returns the layout's root and not the parent,
    // which means bind always receives the right tree. The manual addView gives the attach
    // behavior, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_mall_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMallOrderBinding bind(View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // Each step sets id before its lookup, so on a break id holds exactly the ID that failed.
    // Control then skips the return and reaches the throw.
    missingId: {
      id = R.id.btn_activate;
      TextView btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      TextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.code_box;
      LinearLayout codeBox = ViewBindings.findChildViewById(rootView, id);
      if (codeBox == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Example: in a tree missing both icon and tracking, the checks for btn_activate through
      // divider pass. id becomes R.id.icon, the lookup returns null, and the exception names icon.
      // tracking is never looked up.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_box;
      FrameLayout iconBox = ViewBindings.findChildViewById(rootView, id);
      if (iconBox == null) {
        break missingId;
      }

      id = R.id.order_no;
      TextView orderNo = ViewBindings.findChildViewById(rootView, id);
      if (orderNo == null) {
        break missingId;
      }

      id = R.id.physical_box;
      LinearLayout physicalBox = ViewBindings.findChildViewById(rootView, id);
      if (physicalBox == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.receiver;
      TextView receiver = ViewBindings.findChildViewById(rootView, id);
      if (receiver == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tracking;
      TextView tracking = ViewBindings.findChildViewById(rootView, id);
      if (tracking == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.vip_box;
      LinearLayout vipBox = ViewBindings.findChildViewById(rootView, id);
      if (vipBox == null) {
        break missingId;
      }

      id = R.id.vip_expire;
      TextView vipExpire = ViewBindings.findChildViewById(rootView, id);
      if (vipExpire == null) {
        break missingId;
      }

      // This line is reached only when every lookup succeeded. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new ItemMallOrderBinding((LinearLayout) rootView, btnActivate, btnCopy, code, codeBox,
          divider, icon, iconBox, orderNo, physicalBox, points, receiver, status, time, title,
          tracking, type, vipBox, vipExpire);
    }
    // In Java, labels and variables are in separate namespaces, so this String does not clash with
    // the block label. getResourceName gives the full name of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
