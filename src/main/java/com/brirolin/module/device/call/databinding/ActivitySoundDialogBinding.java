/*
 * Wraps the views of the activity_sound_dialog layout in one object with a typed final field per
 * required view, so callers reach them without looking up ids. Either inflate overload builds the
 * view tree and hands it to bind, which looks up each id below the root and constructs the
 * instance. Callers that already hold an inflated root can call bind directly. A missing id stops
 * bind with an exception, so a returned binding never holds a null view.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.module.device.call.R;

public final class ActivitySoundDialogBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView bottomAnsweredSwitchCameraIv;

  @NonNull
  public final ImageView bottomOriginalVoice;

  @NonNull
  public final LinearLayout maleVoice;

  @NonNull
  public final LinearLayout originalVoice;

  @NonNull
  public final LinearLayout relAdd4g;

  @NonNull
  public final TextView text4gAdd;

  @NonNull
  public final TextView voiceCancel;

  /**
   * Stores the given views as they are; bind is the path that checks each one for null before
   * calling this.
   */
  public ActivitySoundDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bottomAnsweredSwitchCameraIv, @NonNull ImageView bottomOriginalVoice,
      @NonNull LinearLayout maleVoice, @NonNull LinearLayout originalVoice,
      @NonNull LinearLayout relAdd4g, @NonNull TextView text4gAdd, @NonNull TextView voiceCancel) {
    this.rootView = rootView;
    this.bottomAnsweredSwitchCameraIv = bottomAnsweredSwitchCameraIv;
    this.bottomOriginalVoice = bottomOriginalVoice;
    this.maleVoice = maleVoice;
    this.originalVoice = originalVoice;
    this.relAdd4g = relAdd4g;
    this.text4gAdd = text4gAdd;
    this.voiceCancel = voiceCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySoundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySoundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards lets the parent's layout params apply
    // during inflation while attaching only on request; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_sound_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySoundDialogBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. For example, if male_voice is absent, both image views are found, id is
    // R.id.male_voice, and the error names it; later lookups are skipped.
    missingId: {
      id = R.id.bottom_answered_switch_camera_iv;
      ImageView bottomAnsweredSwitchCameraIv = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredSwitchCameraIv == null) {
        break missingId;
      }

      id = R.id.bottom_original_voice;
      ImageView bottomOriginalVoice = ViewBindings.findChildViewById(rootView, id);
      if (bottomOriginalVoice == null) {
        break missingId;
      }

      id = R.id.male_voice;
      LinearLayout maleVoice = ViewBindings.findChildViewById(rootView, id);
      if (maleVoice == null) {
        break missingId;
      }

      id = R.id.original_voice;
      LinearLayout originalVoice = ViewBindings.findChildViewById(rootView, id);
      if (originalVoice == null) {
        break missingId;
      }

      id = R.id.rel_add_4g;
      LinearLayout relAdd4g = ViewBindings.findChildViewById(rootView, id);
      if (relAdd4g == null) {
        break missingId;
      }

      id = R.id.text_4g_add;
      TextView text4gAdd = ViewBindings.findChildViewById(rootView, id);
      if (text4gAdd == null) {
        break missingId;
      }

      id = R.id.voice_cancel;
      TextView voiceCancel = ViewBindings.findChildViewById(rootView, id);
      if (voiceCancel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivitySoundDialogBinding((LinearLayout) rootView, bottomAnsweredSwitchCameraIv,
          bottomOriginalVoice, maleVoice, originalVoice, relAdd4g, text4gAdd, voiceCancel);
    }
    // getResourceName returns the full package:type/entry name, so the message points at the exact
    // layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
