/*
 * Wraps the view_circle_hint layout, whose root LinearLayout is also the only bound view, so
 * followHint and getRoot() are the same instance. inflate builds the tree and calls bind. bind
 * performs no ID lookups, so its only failures are a null root and a root that is not a
 * LinearLayout.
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

public final class ViewCircleHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout followHint;

  private ViewCircleHintBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout followHint) {
    this.rootView = rootView;
    this.followHint = followHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCircleHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCircleHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_circle_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCircleHintBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView, because the cast below lets null
    // through silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // followHint is the root cast directly, with no child lookup, so changing one reference
    // changes the other.
    LinearLayout followHint = (LinearLayout) rootView;

    return new ViewCircleHintBinding((LinearLayout) rootView, followHint);
  }
}
