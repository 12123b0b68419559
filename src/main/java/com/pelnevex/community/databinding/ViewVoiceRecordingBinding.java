/*
 * Binds the view_voice_recording layout: a FrameLayout root that is also exposed as voiceOverlay,
 * two TextViews (timer and voiceHint) and a VoiceWaveView named wave. inflate builds the tree and
 * passes it to bind. bind looks up timer, voice_hint and wave by ID and throws a
 * NullPointerException naming the first one missing, so a returned binding has all fields
 * non-null.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;
import com.pelnevex.community.VoiceWaveView;

public final class ViewVoiceRecordingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView voiceHint;

  @NonNull
  public final FrameLayout voiceOverlay;

  /**
   * Typed as VoiceWaveView, so a view with ID wave of any other class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final VoiceWaveView wave;

  private ViewVoiceRecordingBinding(@NonNull FrameLayout rootView, @NonNull TextView timer,
      @NonNull TextView voiceHint, @NonNull FrameLayout voiceOverlay,
      @NonNull VoiceWaveView wave) {
    this.rootView = rootView;
    this.timer = timer;
    this.voiceHint = voiceHint;
    this.voiceOverlay = voiceOverlay;
    this.wave = wave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVoiceRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVoiceRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root is returned. A true attachToParent then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_voice_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVoiceRecordingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.voice_hint;
      TextView voiceHint = ViewBindings.findChildViewById(rootView, id);
      if (voiceHint == null) {
        break missingId;
      }

      // voiceOverlay is the root itself, taken by cast rather than by ID lookup. It needs no null
      // check, leaves id untouched, and is the same object getRoot() returns.
      FrameLayout voiceOverlay = (FrameLayout) rootView;

      // Because the cast above does not change id, a failure here reports wave's ID.
      id = R.id.wave;
      VoiceWaveView wave = ViewBindings.findChildViewById(rootView, id);
      if (wave == null) {
        break missingId;
      }

      return new ViewVoiceRecordingBinding((FrameLayout) rootView, timer, voiceHint, voiceOverlay,
          wave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
