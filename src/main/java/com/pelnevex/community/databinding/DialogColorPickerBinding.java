/*
 * Binds the colour picker dialog to typed fields under a LinearLayout root: apply and cancel
 * buttons, a hue SeekBar, a preview view, a swatch row, a hex label and a title. Inflate builds
 * the layout and optionally adds it to a parent, then calls bind. Bind resolves each child in
 * order and throws with the resource name of the first absent one instead of returning a partial
 * binding.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class DialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnApply;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final SeekBar hue;

  /**
   * Held as a plain View since only View-level access is bound for it.
   */
  @NonNull
  public final View preview;

  @NonNull
  public final LinearLayout swatchRow;

  @NonNull
  public final TextView tvHex;

  @NonNull
  public final TextView tvTitle;

  private DialogColorPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnApply,
      @NonNull TextView btnCancel, @NonNull SeekBar hue, @NonNull View preview,
      @NonNull LinearLayout swatchRow, @NonNull TextView tvHex, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnCancel = btnCancel;
    this.hue = hue;
    this.preview = preview;
    this.swatchRow = swatchRow;
    this.tvHex = tvHex;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent informs layout params only; attaching is deferred so the method returns the
    // inflated root regardless.
    View root = inflater.inflate(R.layout.dialog_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Any null lookup breaks here with id pointing at that view. For example, if hue is missing,
    // btn_apply and btn_cancel were found and id equals R.id.hue.
    missingId: {
      id = R.id.btn_apply;
      TextView btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.hue;
      SeekBar hue = ViewBindings.findChildViewById(rootView, id);
      if (hue == null) {
        break missingId;
      }

      id = R.id.preview;
      View preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.swatch_row;
      LinearLayout swatchRow = ViewBindings.findChildViewById(rootView, id);
      if (swatchRow == null) {
        break missingId;
      }

      id = R.id.tv_hex;
      TextView tvHex = ViewBindings.findChildViewById(rootView, id);
      if (tvHex == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Constructed only after all seven views are found. A root that is not a LinearLayout throws
      // ClassCastException at the cast.
      return new DialogColorPickerBinding((LinearLayout) rootView, btnApply, btnCancel, hue,
          preview, swatchRow, tvHex, tvTitle);
    }
    // The failing id is turned into a resource name for the message, and the NullPointerException
    // stops construction entirely.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
