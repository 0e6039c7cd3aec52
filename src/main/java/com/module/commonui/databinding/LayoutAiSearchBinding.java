/*
 * Binds the layout_ai_search layout, either inflated here or included in another layout and passed
 * to bind, holding its root ConstraintLayout and the one required ai_search_container.
 */
package com.module.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.module.commonui.R;

/**
 * Typed references to the views of the layout_ai_search layout: the AI search entry.
 */
public final class LayoutAiSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aiSearchContainer;

  private LayoutAiSearchBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout aiSearchContainer) {
    this.rootView = rootView;
    this.aiSearchContainer = aiSearchContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added only on request, so the parent's layout params apply; a null
    // parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_ai_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before the lookup so that, if the container is missing, the message names
      // ai_search_container.
      id = R.id.ai_search_container;
      LinearLayout aiSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiSearchContainer == null) {
        break missingId;
      }

      // bind casts the passed view itself to ConstraintLayout, so a caller must pass the layout's
      // root; the lookup can succeed on an ancestor and the cast then throws.
      return new LayoutAiSearchBinding((ConstraintLayout) rootView, aiSearchContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
