/*
 * Binds the activity_crop layout's LinearLayout root and its six required descendants, among them
 * a CropImageView and a SeekBar, into final fields. inflate creates the tree and calls bind. bind
 * verifies each id and either returns a binding or throws with the name of the first missing view.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.CropImageView;
import com.pelnevex.community.R;

public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDone;

  /**
   * cropBorder is typed as plain View, so a view of any class under crop_border passes the
   * lookup's cast.
   */
  @NonNull
  public final View cropBorder;

  /**
   * The binding does not configure this CropImageView. It only exposes the instance found under
   * crop_image.
   */
  @NonNull
  public final CropImageView cropImage;

  @NonNull
  public final FrameLayout cropWrap;

  /**
   * The binding sets neither the range nor a listener on this SeekBar; it only holds the
   * reference.
   */
  @NonNull
  public final SeekBar zoom;

  private ActivityCropBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnDone, @NonNull View cropBorder, @NonNull CropImageView cropImage,
      @NonNull FrameLayout cropWrap, @NonNull SeekBar zoom) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.cropBorder = cropBorder;
    this.cropImage = cropImage;
    this.cropWrap = cropWrap;
    this.zoom = zoom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run btn_cancel, btn_done, crop_border, crop_image, crop_wrap, zoom. If crop_image
    // exists but is not a CropImageView, the assignment's cast throws ClassCastException instead
    // of a missing id being reported.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.crop_border;
      View cropBorder = ViewBindings.findChildViewById(rootView, id);
      if (cropBorder == null) {
        break missingId;
      }

      id = R.id.crop_image;
      CropImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.crop_wrap;
      FrameLayout cropWrap = ViewBindings.findChildViewById(rootView, id);
      if (cropWrap == null) {
        break missingId;
      }

      id = R.id.zoom;
      SeekBar zoom = ViewBindings.findChildViewById(rootView, id);
      if (zoom == null) {
        break missingId;
      }

      return new ActivityCropBinding((LinearLayout) rootView, btnCancel, btnDone, cropBorder,
          cropImage, cropWrap, zoom);
    }
    // Turns the failed id into its resource name. When zoom is absent, for example, the message
    // ends in a name ending in id/zoom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
