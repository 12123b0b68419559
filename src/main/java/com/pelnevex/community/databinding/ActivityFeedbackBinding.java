/*
 * Gives typed access to the views of the activity_feedback layout: a back control, a submit
 * TextView and two EditText inputs, under a LinearLayout root. Both inflate methods end in bind,
 * which looks up each child by id and either builds the binding or throws naming the first id it
 * could not find. A returned binding never holds a null view.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText inputContact;

  @NonNull
  public final EditText inputContent;

  /**
   * Private, so instances come only from bind, after all four children have been found.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnSubmit, @NonNull EditText inputContact, @NonNull EditText inputContent) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.inputContact = inputContact;
    this.inputContent = inputContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only so the inflater can build layout params for the root, and attaching
    // is done below on request. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in id order. If input_contact and input_content are both absent, the exception
    // names input_contact.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.input_contact;
      EditText inputContact = ViewBindings.findChildViewById(rootView, id);
      if (inputContact == null) {
        break missingId;
      }

      id = R.id.input_content;
      EditText inputContent = ViewBindings.findChildViewById(rootView, id);
      if (inputContent == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type fails here with a
      // ClassCastException.
      return new ActivityFeedbackBinding((LinearLayout) rootView, btnBack, btnSubmit, inputContact,
          inputContent);
    }
    // Only a break reaches this line, so id is the first id found missing, turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
