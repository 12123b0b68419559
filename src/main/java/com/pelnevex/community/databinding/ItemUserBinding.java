/*
 * Binds the item_user layout: a LinearLayout root holding an ImageView avatar and TextViews for
 * bio, btnFollow, name, uid and vip. An instance comes from inflate, which builds the tree and
 * hands it to bind, or from bind on a tree inflated elsewhere. bind either fills all six fields or
 * throws, so no field is ever null. Several IDs match ones in the profile header layout, but each
 * binding searches only below its own root, so they do not interfere.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ItemUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView bio;

  @NonNull
  public final TextView btnFollow;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView uid;

  @NonNull
  public final TextView vip;

  private ItemUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView bio, @NonNull TextView btnFollow, @NonNull TextView name,
      @NonNull TextView uid, @NonNull TextView vip) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bio = bio;
    this.btnFollow = btnFollow;
    this.name = name;
    this.uid = uid;
    this.vip = vip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the layout_* attributes on the root are not applied until the caller
   * adds getRoot() to a container.
   */
  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root comes back and bind can cast it. A true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id still set to the ID being searched, and the code after
    // the block turns it into a name for the exception. Lookups run avatar, bio, btn_follow, name,
    // uid, vip, so the first missing one in that order is reported.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      TextView btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.uid;
      TextView uid = ViewBindings.findChildViewById(rootView, id);
      if (uid == null) {
        break missingId;
      }

      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new ItemUserBinding((LinearLayout) rootView, avatar, bio, btnFollow, name, uid, vip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
