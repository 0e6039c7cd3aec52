/*
 * Holds typed references to the views of the activity_highlight_play layout, so callers reach them
 * through fields instead of repeated lookups. Both inflate overloads end in bind, and bind can
 * also be called on a view that is already inflated. bind resolves six child views by ID and
 * builds the instance, or throws naming the first ID it could not find. getRoot returns the
 * ConstraintLayout under which the other views were found.
 */
package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device.R;

public final class ActivityHighlightPlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final RelativeLayout downloadLayout;

  @NonNull
  public final ImageView iconDownload;

  @NonNull
  public final TextView movieTime;

  @NonNull
  public final TextView movieTitle;

  @NonNull
  public final FrameLayout playerContainer;

  public ActivityHighlightPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceNameText, @NonNull RelativeLayout downloadLayout,
      @NonNull ImageView iconDownload, @NonNull TextView movieTime, @NonNull TextView movieTitle,
      @NonNull FrameLayout playerContainer) {
    this.rootView = rootView;
    this.deviceNameText = deviceNameText;
    this.downloadLayout = downloadLayout;
    this.iconDownload = iconDownload;
    this.movieTime = movieTime;
    this.movieTitle = movieTitle;
    this.playerContainer = playerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHighlightPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root comes back detached, and LayoutInflater
    // applies no parent-derived layout parameters to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHighlightPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here because LayoutInflater would otherwise return the parent
    // instead of the inflated root, and bind needs the root. The parent still supplies layout
    // parameters, and attaching is done afterwards by addView.
    View root = inflater.inflate(R.layout.activity_highlight_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHighlightPlayBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so when a break leaves the block, id still names
    // the view that failed. For example, if movieTitle is absent after the first four lookups
    // succeed, id equals R.id.movieTitle and the message carries that resource name.
    missingId: {
      id = R.id.deviceNameText;
      TextView deviceNameText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameText == null) {
        break missingId;
      }

      id = R.id.downloadLayout;
      RelativeLayout downloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.iconDownload;
      ImageView iconDownload = ViewBindings.findChildViewById(rootView, id);
      if (iconDownload == null) {
        break missingId;
      }

      id = R.id.movieTime;
      TextView movieTime = ViewBindings.findChildViewById(rootView, id);
      if (movieTime == null) {
        break missingId;
      }

      id = R.id.movieTitle;
      TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieTitle == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // every ID was found.
      return new ActivityHighlightPlayBinding((ConstraintLayout) rootView, deviceNameText,
          downloadLayout, iconDownload, movieTime, movieTitle, playerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
