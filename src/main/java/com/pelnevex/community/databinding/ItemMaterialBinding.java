/*
 * Binds the six required children of the R.layout.item_material layout, plus its LinearLayout
 * root, to public final fields. inflate creates the tree from the layout and passes it to bind.
 * bind finds each child by ID in a fixed order and either builds the holder or throws, naming the
 * first ID that is absent.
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

public final class ItemMaterialBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView category;

  public final TextView downloads;

  public final TextView ext;

  public final ImageView thumb;

  public final TextView title;

  public final TextView vip;

  /**
   * The constructor is private. bind calls it only after every lookup succeeded, so no field is
   * null.
   */
  private ItemMaterialBinding(LinearLayout rootView, TextView category, TextView downloads,
      TextView ext, ImageView thumb, TextView title, TextView vip) {
    this.rootView = rootView;
    this.category = category;
    this.downloads = downloads;
    this.ext = ext;
    this.thumb = thumb;
    this.title = title;
    this.vip = vip;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemMaterialBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMaterialBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done below, and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMaterialBinding bind(View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // A break skips the return and lands on the throw, with id naming the view that was not found.
    missingId: {
      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.downloads;
      TextView downloads = ViewBindings.findChildViewById(rootView, id);
      if (downloads == null) {
        break missingId;
      }

      id = R.id.ext;
      TextView ext = ViewBindings.findChildViewById(rootView, id);
      if (ext == null) {
        break missingId;
      }

      // Example: if only thumb is missing, category, downloads and ext are found first. Then id is
      // R.id.thumb, the lookup returns null, and the message names thumb.
      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new ItemMaterialBinding((LinearLayout) rootView, category, downloads, ext, thumb,
          title, vip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
