/*
 * Wraps the view_circle_empty layout, whose root LinearLayout is its only bound view, so getRoot()
 * and circleEmpty return the same object. bind does no ID lookups and cannot report a missing
 * view. It fails only on a null root or on a root that is not a LinearLayout.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnevex.community.R;

public final class ViewCircleEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout circleEmpty;

  private ViewCircleEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout circleEmpty) {
    this.rootView = rootView;
    this.circleEmpty = circleEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCircleEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCircleEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_circle_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCircleEmptyBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so without this check a null argument would produce a binding
    // whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // circleEmpty is the root itself, taken by cast rather than by search, so both fields refer to
    // one view.
    LinearLayout circleEmpty = (LinearLayout) rootView;

    return new ViewCircleEmptyBinding((LinearLayout) rootView, circleEmpty);
  }
}
