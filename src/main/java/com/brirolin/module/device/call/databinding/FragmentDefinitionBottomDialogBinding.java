/*
 * Binds the fragment_definition_bottom_dialog layout, whose FrameLayout root must hold one
 * RecyclerView with id definitionRv. Both inflate overloads build the tree and pass it to bind,
 * which finds the list and returns a binding, or throws if the list is absent.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.module.device.call.R;

public final class FragmentDefinitionBottomDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView definitionRv;

  public FragmentDefinitionBottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView definitionRv) {
    this.rootView = rootView;
    this.definitionRv = definitionRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params; attaching
    // happens below only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_definition_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Only one lookup sits in this block, so a break always leaves id at R.id.definitionRv and the
    // message names that id.
    missingId: {
      id = R.id.definitionRv;
      RecyclerView definitionRv = ViewBindings.findChildViewById(rootView, id);
      if (definitionRv == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentDefinitionBottomDialogBinding((FrameLayout) rootView, definitionRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
