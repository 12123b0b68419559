/*
 * Binds the card success dialog layout to typed fields under a LinearLayout root. The layout holds
 * a done button, a check circle, a header with subtitle, a summary, and points, days and expiry
 * rows, each row with its value text, plus dividers for days and expiry. Inflate produces the root
 * and optionally adds it to a parent before delegating to bind. Bind resolves fourteen children by
 * id in a fixed order, constructing the binding only if every one is present. Otherwise it throws
 * a NullPointerException naming the first missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class DialogCardSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final FrameLayout checkCircle;

  /**
   * Typed as plain View because bind looks it up without a narrower type, so only View methods are
   * available on it.
   */
  @NonNull
  public final View daysDivider;

  @NonNull
  public final LinearLayout daysRow;

  @NonNull
  public final TextView daysValue;

  @NonNull
  public final View expireDivider;

  @NonNull
  public final LinearLayout expireRow;

  @NonNull
  public final TextView expireValue;

  @NonNull
  public final LinearLayout pointsRow;

  @NonNull
  public final TextView pointsValue;

  @NonNull
  public final LinearLayout successCard;

  @NonNull
  public final LinearLayout successHeader;

  @NonNull
  public final TextView successSubtitle;

  @NonNull
  public final TextView successSummary;

  /**
   * Private, so instances come only from bind, which guarantees every argument is non-null before
   * this runs.
   */
  private DialogCardSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDone,
      @NonNull FrameLayout checkCircle, @NonNull View daysDivider, @NonNull LinearLayout daysRow,
      @NonNull TextView daysValue, @NonNull View expireDivider, @NonNull LinearLayout expireRow,
      @NonNull TextView expireValue, @NonNull LinearLayout pointsRow,
      @NonNull TextView pointsValue, @NonNull LinearLayout successCard,
      @NonNull LinearLayout successHeader, @NonNull TextView successSubtitle,
      @NonNull TextView successSummary) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.checkCircle = checkCircle;
    this.daysDivider = daysDivider;
    this.daysRow = daysRow;
    this.daysValue = daysValue;
    this.expireDivider = expireDivider;
    this.expireRow = expireRow;
    this.expireValue = expireValue;
    this.pointsRow = pointsRow;
    this.pointsValue = pointsValue;
    this.successCard = successCard;
    this.successHeader = successHeader;
    this.successSubtitle = successSubtitle;
    this.successSummary = successSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCardSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root has no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCardSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets layout attributes on the root resolve into params. Attachment
    // is left to the check below so the root, not the parent, is returned.
    View root = inflater.inflate(R.layout.dialog_card_success, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCardSuccessBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The lookups run in the order listed, and id is reassigned before each. If, say, the first
    // six views exist but expireRow does not, id holds R.id.expireRow at the break.
    missingId: {
      id = R.id.btnDone;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.checkCircle;
      FrameLayout checkCircle = ViewBindings.findChildViewById(rootView, id);
      if (checkCircle == null) {
        break missingId;
      }

      // Retrieved as a plain View; any view type with this id satisfies the lookup.
      id = R.id.daysDivider;
      View daysDivider = ViewBindings.findChildViewById(rootView, id);
      if (daysDivider == null) {
        break missingId;
      }

      id = R.id.daysRow;
      LinearLayout daysRow = ViewBindings.findChildViewById(rootView, id);
      if (daysRow == null) {
        break missingId;
      }

      id = R.id.daysValue;
      TextView daysValue = ViewBindings.findChildViewById(rootView, id);
      if (daysValue == null) {
        break missingId;
      }

      id = R.id.expireDivider;
      View expireDivider = ViewBindings.findChildViewById(rootView, id);
      if (expireDivider == null) {
        break missingId;
      }

      id = R.id.expireRow;
      LinearLayout expireRow = ViewBindings.findChildViewById(rootView, id);
      if (expireRow == null) {
        break missingId;
      }

      id = R.id.expireValue;
      TextView expireValue = ViewBindings.findChildViewById(rootView, id);
      if (expireValue == null) {
        break missingId;
      }

      id = R.id.pointsRow;
      LinearLayout pointsRow = ViewBindings.findChildViewById(rootView, id);
      if (pointsRow == null) {
        break missingId;
      }

      id = R.id.pointsValue;
      TextView pointsValue = ViewBindings.findChildViewById(rootView, id);
      if (pointsValue == null) {
        break missingId;
      }

      id = R.id.successCard;
      LinearLayout successCard = ViewBindings.findChildViewById(rootView, id);
      if (successCard == null) {
        break missingId;
      }

      id = R.id.successHeader;
      LinearLayout successHeader = ViewBindings.findChildViewById(rootView, id);
      if (successHeader == null) {
        break missingId;
      }

      id = R.id.successSubtitle;
      TextView successSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (successSubtitle == null) {
        break missingId;
      }

      id = R.id.successSummary;
      TextView successSummary = ViewBindings.findChildViewById(rootView, id);
      if (successSummary == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast assumes a LinearLayout root and
      // throws ClassCastException otherwise.
      return new DialogCardSuccessBinding((LinearLayout) rootView, btnDone, checkCircle,
          daysDivider, daysRow, daysValue, expireDivider, expireRow, expireValue, pointsRow,
          pointsValue, successCard, successHeader, successSubtitle, successSummary);
    }
    // Converts the id left by the failed lookup into its resource name so the exception message
    // states which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
