/*
 * Binds the three required children of the R.layout.item_message_system layout, plus its
 * LinearLayout root, to final fields. inflate creates the tree from the layout, then passes it to
 * bind. bind looks up badge, preview and time in that order, and throws naming the first one
 * missing.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ItemMessageSystemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView badge;

  public final TextView preview;

  public final TextView time;

  /**
   * The constructor is private. bind calls it only once all three views were found.
   */
  private ItemMessageSystemBinding(LinearLayout rootView, TextView badge, TextView preview,
      TextView time) {
    this.rootView = rootView;
    this.badge = badge;
    this.preview = preview;
    this.time = time;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemMessageSystemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMessageSystemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's root. The parent is
    // only used for layout params until the explicit addView.
    View root = inflater.inflate(R.layout.item_message_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMessageSystemBinding bind(View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // Every break jumps past the return to the throw, with id holding the missing view's ID.
    missingId: {
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.preview;
      TextView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // Example: if time is the only absent child, badge and preview are found, id is set to
      // R.id.time, and the exception names time.
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if the root is another view class.
      return new ItemMessageSystemBinding((LinearLayout) rootView, badge, preview, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
