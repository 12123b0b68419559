/*
 * Binds the seven required children of the R.layout.item_notice layout, plus its LinearLayout
 * root, to public final fields. inflate creates the tree from the layout and hands it to bind.
 * bind can also wrap an existing tree. bind searches for each ID in a fixed order and stops at the
 * first absent one, throwing a NullPointerException with its resource name. So a built holder
 * never has a null field.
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

import com.pelnevex.community.R;

public final class ItemNoticeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView action;

  public final ImageView avatar;

  public final TextView content;

  /**
   * This field is declared as plain View, so any view class under the dot ID is accepted.
   */
  public final View dot;

  public final TextView name;

  public final TextView post;

  public final TextView time;

  /**
   * The constructor is private, and only bind calls it, after all seven lookups returned non-null.
   */
  private ItemNoticeBinding(LinearLayout rootView, TextView action, ImageView avatar,
      TextView content, View dot, TextView name, TextView post, TextView time) {
    this.rootView = rootView;
    this.action = action;
    this.avatar = avatar;
    this.content = content;
    this.dot = dot;
    this.name = name;
    this.post = post;
    this.time = time;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemNoticeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so LayoutInflater returns the layout's root rather than the parent.
    // Attaching is done separately, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNoticeBinding bind(View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // A break leaves this block without reaching the return, so the throw below always runs after
    // a failed lookup.
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Example: if dot is missing, action, avatar and content are found first. id is then
      // R.id.dot and the exception names dot. name, post and time are not looked up.
      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.post;
      TextView post = ViewBindings.findChildViewById(rootView, id);
      if (post == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // This line is reached only when all lookups succeeded. The root must be a LinearLayout, or
      // the cast throws ClassCastException.
      return new ItemNoticeBinding((LinearLayout) rootView, action, avatar, content, dot, name,
          post, time);
    }
    // getResourceName converts id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
