/*
 * Holds direct references to the about screen's views so callers can reach them without repeated
 * lookups. Every instance comes from bind, called either on an existing view tree or through
 * inflate, which first inflates activity_about and then binds it. bind resolves each child id in a
 * fixed order and either returns a fully populated binding or throws, so a binding never holds a
 * null view. All fields are final and are set once in the private constructor.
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

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * This is the inflated layout root. bind casts it to LinearLayout, so a layout whose root is
   * some other class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutCopyright;

  @NonNull
  public final TextView aboutDesc;

  @NonNull
  public final TextView aboutName;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final LinearLayout rowAgreement;

  @NonNull
  public final LinearLayout rowPrivacy;

  @NonNull
  public final LinearLayout rowSite;

  @NonNull
  public final TextView siteText;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutCopyright,
      @NonNull TextView aboutDesc, @NonNull TextView aboutName, @NonNull TextView aboutVersion,
      @NonNull FrameLayout btnBack, @NonNull LinearLayout rowAgreement,
      @NonNull LinearLayout rowPrivacy, @NonNull LinearLayout rowSite, @NonNull TextView siteText) {
    this.rootView = rootView;
    this.aboutCopyright = aboutCopyright;
    this.aboutDesc = aboutDesc;
    this.aboutName = aboutName;
    this.aboutVersion = aboutVersion;
    this.btnBack = btnBack;
    this.rowAgreement = rowAgreement;
    this.rowPrivacy = rowPrivacy;
    this.rowSite = rowSite;
    this.siteText = siteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToParent false, so a given parent only supplies
   * layout parameters for the root, and the root is then added by hand. Passing true with a null
   * parent fails at parent.addView with a NullPointerException.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching. When a view is missing, the break therefore
    // leaves id holding exactly that view's id for the error below. If several ids are missing,
    // only the first one in this order is reported.
    missingId: {
      id = R.id.about_copyright;
      TextView aboutCopyright = ViewBindings.findChildViewById(rootView, id);
      if (aboutCopyright == null) {
        break missingId;
      }

      id = R.id.about_desc;
      TextView aboutDesc = ViewBindings.findChildViewById(rootView, id);
      if (aboutDesc == null) {
        break missingId;
      }

      id = R.id.about_name;
      TextView aboutName = ViewBindings.findChildViewById(rootView, id);
      if (aboutName == null) {
        break missingId;
      }

      id = R.id.about_version;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.row_agreement;
      LinearLayout rowAgreement = ViewBindings.findChildViewById(rootView, id);
      if (rowAgreement == null) {
        break missingId;
      }

      id = R.id.row_privacy;
      LinearLayout rowPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rowPrivacy == null) {
        break missingId;
      }

      id = R.id.row_site;
      LinearLayout rowSite = ViewBindings.findChildViewById(rootView, id);
      if (rowSite == null) {
        break missingId;
      }

      id = R.id.site_text;
      TextView siteText = ViewBindings.findChildViewById(rootView, id);
      if (siteText == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayout) rootView, aboutCopyright, aboutDesc, aboutName,
          aboutVersion, btnBack, rowAgreement, rowPrivacy, rowSite, siteText);
    }
    // The numeric id is turned back into its resource name for the message. For example, with
    // about_desc absent, the message ends in a name of the form package:id/about_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
