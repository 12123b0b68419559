/*
 * Holds typed references to the six required children of the R.layout.item_mall layout, plus its
 * LinearLayout root. inflate builds the tree from the layout and hands it to bind. bind finds each
 * child by ID in order and either builds the holder or throws, naming the first absent ID. Once
 * built, every public field is non-null.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.AspectFrameLayout;
import com.pelnevex.community.R;

public final class ItemMallBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView btnExchange;

  public final TextView cost;

  public final ImageView icon;

  public final AspectFrameLayout iconBox;

  public final TextView tag;

  public final TextView title;

  private ItemMallBinding(LinearLayout rootView, TextView btnExchange, TextView cost,
      ImageView icon, AspectFrameLayout iconBox, TextView tag, TextView title) {
    this.rootView = rootView;
    this.btnExchange = btnExchange;
    this.cost = cost;
    this.icon = icon;
    this.iconBox = iconBox;
    this.tag = tag;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This form uses no parent, so no container's layout params are applied to the root, and the
   * root is not attached.
   */
  public static ItemMallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMallBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to resolve layout params. It is attached below when attachToParent
    // is true, and must then be non-null.
    View root = inflater.inflate(R.layout.item_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMallBinding bind(View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // Any break leaves this block with id still set, and control skips to the exception below.
    missingId: {
      id = R.id.btn_exchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.cost;
      TextView cost = ViewBindings.findChildViewById(rootView, id);
      if (cost == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_box;
      // The result is cast to the app's AspectFrameLayout type. A view of a different class under
      // icon_box fails with ClassCastException, not the missing-view exception.
      AspectFrameLayout iconBox = ViewBindings.findChildViewById(rootView, id);
      if (iconBox == null) {
        break missingId;
      }

      id = R.id.tag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This line is reached only after all six lookups returned non-null. The root must be a
      // LinearLayout or the cast fails.
      return new ItemMallBinding((LinearLayout) rootView, btnExchange, cost, icon, iconBox, tag,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
