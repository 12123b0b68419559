/*
 * Wraps the activity_location_picker layout in typed references to its ten required child views.
 * Callers either inflate the layout through an inflate overload or pass an already inflated root
 * to bind. Both paths end in bind, which looks up each child by id in field order. It throws on
 * the first id it cannot find and only then calls the private constructor, so every public field
 * of a returned instance is set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityLocationPickerBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and exposed only through getRoot, which narrows
   * the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView locAction;

  @NonNull
  public final LinearLayout locCard;

  @NonNull
  public final TextView locIcon;

  @NonNull
  public final TextView locSub;

  @NonNull
  public final TextView locTitle;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView step;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views that have
   * passed its null checks.
   */
  private ActivityLocationPickerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnBack, @NonNull TextView hint, @NonNull TextView locAction,
      @NonNull LinearLayout locCard, @NonNull TextView locIcon, @NonNull TextView locSub,
      @NonNull TextView locTitle, @NonNull RecyclerView rv, @NonNull TextView step,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.hint = hint;
    this.locAction = locAction;
    this.locCard = locCard;
    this.locIcon = locIcon;
    this.locSub = locSub;
    this.locTitle = locTitle;
    this.rv = rv;
    this.step = step;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout's root is built without a container to size it against and
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, so root is the layout's
    // own root view rather than the parent. If attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_location_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationPickerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a check breaks out of this block it still
    // holds the id that was not found.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.loc_action;
      TextView locAction = ViewBindings.findChildViewById(rootView, id);
      if (locAction == null) {
        break missingId;
      }

      id = R.id.loc_card;
      LinearLayout locCard = ViewBindings.findChildViewById(rootView, id);
      if (locCard == null) {
        break missingId;
      }

      id = R.id.loc_icon;
      TextView locIcon = ViewBindings.findChildViewById(rootView, id);
      if (locIcon == null) {
        break missingId;
      }

      id = R.id.loc_sub;
      TextView locSub = ViewBindings.findChildViewById(rootView, id);
      if (locSub == null) {
        break missingId;
      }

      id = R.id.loc_title;
      TextView locTitle = ViewBindings.findChildViewById(rootView, id);
      if (locTitle == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.step;
      TextView step = ViewBindings.findChildViewById(rootView, id);
      if (step == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast requires the layout's root to be a
      // LinearLayout; any other root type throws ClassCastException here.
      return new ActivityLocationPickerBinding((LinearLayout) rootView, btnBack, hint, locAction,
          locCard, locIcon, locSub, locTitle, rv, step, title);
    }
    // Example: if loc_card is absent, the break leaves id at R.id.loc_card, and the message ends
    // with that resource's full name in package:id/loc_card form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
