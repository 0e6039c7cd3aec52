/*
 * Binds layout_all_message: bind looks up the all-messages container and text by id and wraps the
 * included AI search entry in its own LayoutAiSearchBinding, throwing on the first required id it
 * cannot find.
 */
package com.module.commonui.databinding;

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
import com.module.commonui.R;

/**
 * Typed references to the views of the layout_all_message layout: the entry to all messages and the included AI search entry.
 */
public final class LayoutAllMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout allMessageContainer;

  @NonNull
  public final LayoutAiSearchBinding includeLayoutAISearch;

  @NonNull
  public final TextView tvAllMessage;

  private LayoutAllMessageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout allMessageContainer, @NonNull LayoutAiSearchBinding includeLayoutAISearch, @NonNull TextView tvAllMessage) {
    this.rootView = rootView;
    this.allMessageContainer = allMessageContainer;
    this.includeLayoutAISearch = includeLayoutAISearch;
    this.tvAllMessage = tvAllMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAllMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAllMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same detached inflation as the other bindings: the parent only lends layout params unless
    // attachToParent asks to add the root.
    View root = inflater.inflate(R.layout.layout_all_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAllMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.all_message_container;
      LinearLayout allMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (allMessageContainer == null) {
        break missingId;
      }

      // Found by the include's id, which Android gives to the included root view, so that view is
      // the ConstraintLayout that LayoutAiSearchBinding.bind casts.
      id = R.id.includeLayoutAISearch;
      View includeLayoutAISearchView = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutAISearchView == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException if ai_search_container is missing,
      // naming that id, and does so before tv_all_message is checked.
      LayoutAiSearchBinding binding_includeLayoutAISearch = LayoutAiSearchBinding.bind(includeLayoutAISearchView);

      id = R.id.tv_all_message;
      TextView tvAllMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAllMessage == null) {
        break missingId;
      }

      // The root cast assumes a FrameLayout; the binding is returned only after all three lookups,
      // the nested one included, have passed.
      return new LayoutAllMessageBinding((FrameLayout) rootView, allMessageContainer, binding_includeLayoutAISearch, tvAllMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
