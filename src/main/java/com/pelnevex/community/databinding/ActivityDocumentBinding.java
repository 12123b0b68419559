/*
 * Gives typed access to the views of the activity_document layout: a back control, a WebView for
 * the content and a title TextView, all under a LinearLayout root. Both inflate methods end in
 * bind, and a root inflated elsewhere can be passed to bind directly. bind looks up each required
 * child by id and either returns a binding holding all of them or throws with the first id it
 * could not find, so a returned binding never holds a null view.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final WebView docContent;

  @NonNull
  public final TextView docTitle;

  private ActivityDocumentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull WebView docContent, @NonNull TextView docTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.docContent = docContent;
    this.docTitle = docTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater cannot build layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params for the root
    // from parent without attaching it; attaching happens just below, only on request. If
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.doc_content;
      WebView docContent = ViewBindings.findChildViewById(rootView, id);
      if (docContent == null) {
        break missingId;
      }

      id = R.id.doc_title;
      TextView docTitle = ViewBindings.findChildViewById(rootView, id);
      if (docTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityDocumentBinding((LinearLayout) rootView, btnBack, docContent, docTitle);
    }
    // Reached only through a break, so id is the first id in lookup order whose view was absent;
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
