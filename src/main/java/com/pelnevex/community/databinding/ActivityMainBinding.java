/*
 * Exposes the twenty required children of the activity_main layout as typed, non-null fields on
 * one object whose root is a FrameLayout. inflate builds the tree from the layout, optionally adds
 * it to a parent, and passes it to bind. bind resolves every id in the order the fields are
 * declared, stopping at the first one that is absent. The result is one fixed snapshot of view
 * references tied to a single inflated tree. A new tree needs a new bind call, because the fields
 * are final and never re-pointed.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The only field typed FrameLayout as the root. getRoot returns it with that narrower type, so
   * callers need no cast to add children or set foreground.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * Declared as FrameLayout, so the view with id content inside this layout must be a FrameLayout
   * or its assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout fabCircle;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final ImageView navHomeImg;

  @NonNull
  public final TextView navHomeTxt;

  @NonNull
  public final LinearLayout navMaterial;

  @NonNull
  public final ImageView navMaterialImg;

  @NonNull
  public final TextView navMaterialTxt;

  @NonNull
  public final LinearLayout navMe;

  @NonNull
  public final ImageView navMeImg;

  @NonNull
  public final TextView navMeTxt;

  @NonNull
  public final FrameLayout navMessage;

  /**
   * A TextView, unlike the ImageView siblings that share the nav_message prefix. Its declared type
   * must match the layout just as every other field's does.
   */
  @NonNull
  public final TextView navMessageDot;

  @NonNull
  public final ImageView navMessageImg;

  @NonNull
  public final LinearLayout navMessageInner;

  @NonNull
  public final TextView navMessageTxt;

  @NonNull
  public final FrameLayout navPublish;

  /**
   * This field and preloadOverlay come last in lookup order. A layout missing either fails only
   * after all eighteen earlier ids were found.
   */
  @NonNull
  public final ProgressBar preloadLoading;

  @NonNull
  public final LinearLayout preloadOverlay;

  /**
   * Each argument is stored unchanged. Nothing here re-checks nulls because bind, the sole caller,
   * has already done so for all twenty views.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull FrameLayout content, @NonNull FrameLayout fabCircle, @NonNull LinearLayout navHome,
      @NonNull ImageView navHomeImg, @NonNull TextView navHomeTxt,
      @NonNull LinearLayout navMaterial, @NonNull ImageView navMaterialImg,
      @NonNull TextView navMaterialTxt, @NonNull LinearLayout navMe, @NonNull ImageView navMeImg,
      @NonNull TextView navMeTxt, @NonNull FrameLayout navMessage,
      @NonNull TextView navMessageDot, @NonNull ImageView navMessageImg,
      @NonNull LinearLayout navMessageInner, @NonNull TextView navMessageTxt,
      @NonNull FrameLayout navPublish, @NonNull ProgressBar preloadLoading,
      @NonNull LinearLayout preloadOverlay) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.content = content;
    this.fabCircle = fabCircle;
    this.navHome = navHome;
    this.navHomeImg = navHomeImg;
    this.navHomeTxt = navHomeTxt;
    this.navMaterial = navMaterial;
    this.navMaterialImg = navMaterialImg;
    this.navMaterialTxt = navMaterialTxt;
    this.navMe = navMe;
    this.navMeImg = navMeImg;
    this.navMeTxt = navMeTxt;
    this.navMessage = navMessage;
    this.navMessageDot = navMessageDot;
    this.navMessageImg = navMessageImg;
    this.navMessageInner = navMessageInner;
    this.navMessageTxt = navMessageTxt;
    this.navPublish = navPublish;
    this.preloadLoading = preloadLoading;
    this.preloadOverlay = preloadOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach, so the tree is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added below. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block plus the shared id variable gives one failure path. Every break leaves id
    // naming the view that was not found, and the code after the block turns it into the exception
    // message.
    missingId: {
      id = R.id.bottom_bar;
      // findChildViewById searches the descendants of rootView, not rootView itself. If an id
      // appears more than once, whichever match the search reaches first is bound.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fab_circle;
      FrameLayout fabCircle = ViewBindings.findChildViewById(rootView, id);
      if (fabCircle == null) {
        break missingId;
      }

      id = R.id.nav_home;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.nav_home_img;
      ImageView navHomeImg = ViewBindings.findChildViewById(rootView, id);
      if (navHomeImg == null) {
        break missingId;
      }

      id = R.id.nav_home_txt;
      TextView navHomeTxt = ViewBindings.findChildViewById(rootView, id);
      if (navHomeTxt == null) {
        break missingId;
      }

      id = R.id.nav_material;
      LinearLayout navMaterial = ViewBindings.findChildViewById(rootView, id);
      if (navMaterial == null) {
        break missingId;
      }

      id = R.id.nav_material_img;
      ImageView navMaterialImg = ViewBindings.findChildViewById(rootView, id);
      if (navMaterialImg == null) {
        break missingId;
      }

      id = R.id.nav_material_txt;
      TextView navMaterialTxt = ViewBindings.findChildViewById(rootView, id);
      if (navMaterialTxt == null) {
        break missingId;
      }

      id = R.id.nav_me;
      LinearLayout navMe = ViewBindings.findChildViewById(rootView, id);
      if (navMe == null) {
        break missingId;
      }

      id = R.id.nav_me_img;
      ImageView navMeImg = ViewBindings.findChildViewById(rootView, id);
      if (navMeImg == null) {
        break missingId;
      }

      id = R.id.nav_me_txt;
      TextView navMeTxt = ViewBindings.findChildViewById(rootView, id);
      if (navMeTxt == null) {
        break missingId;
      }

      // Position in this sequence decides which missing id gets reported. If nav_message and
      // nav_publish were both absent, only nav_message would be named because its check runs
      // first.
      id = R.id.nav_message;
      FrameLayout navMessage = ViewBindings.findChildViewById(rootView, id);
      if (navMessage == null) {
        break missingId;
      }

      id = R.id.nav_message_dot;
      TextView navMessageDot = ViewBindings.findChildViewById(rootView, id);
      if (navMessageDot == null) {
        break missingId;
      }

      id = R.id.nav_message_img;
      ImageView navMessageImg = ViewBindings.findChildViewById(rootView, id);
      if (navMessageImg == null) {
        break missingId;
      }

      id = R.id.nav_message_inner;
      LinearLayout navMessageInner = ViewBindings.findChildViewById(rootView, id);
      if (navMessageInner == null) {
        break missingId;
      }

      id = R.id.nav_message_txt;
      TextView navMessageTxt = ViewBindings.findChildViewById(rootView, id);
      if (navMessageTxt == null) {
        break missingId;
      }

      id = R.id.nav_publish;
      FrameLayout navPublish = ViewBindings.findChildViewById(rootView, id);
      if (navPublish == null) {
        break missingId;
      }

      id = R.id.preload_loading;
      ProgressBar preloadLoading = ViewBindings.findChildViewById(rootView, id);
      if (preloadLoading == null) {
        break missingId;
      }

      // Final lookup; passing this check means all twenty ids resolved.
      id = R.id.preload_overlay;
      LinearLayout preloadOverlay = ViewBindings.findChildViewById(rootView, id);
      if (preloadOverlay == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, so bind requires the layout's root element to be a
      // FrameLayout, otherwise ClassCastException. Argument order must match the constructor
      // exactly, because several parameters share a type and a swap would still compile.
      return new ActivityMainBinding((FrameLayout) rootView, bottomBar, content, fabCircle, navHome,
          navHomeImg, navHomeTxt, navMaterial, navMaterialImg, navMaterialTxt, navMe, navMeImg,
          navMeTxt, navMessage, navMessageDot, navMessageImg, navMessageInner, navMessageTxt,
          navPublish, preloadLoading, preloadOverlay);
    }
    // Resolves the leftover id into its full resource name for the message. Example: with
    // preload_overlay missing, id is R.id.preload_overlay, and the exception text ends with that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
