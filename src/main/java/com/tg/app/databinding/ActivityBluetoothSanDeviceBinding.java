/*
 * Wraps an inflated activity_bluetooth_san_device layout, a LinearLayout root holding a search
 * text and a RecyclerView list, as typed fields. inflate() builds the view and always passes it to
 * bind(), which finds both children once or throws.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

/**
 * Holds typed references to the views of activity_bluetooth_san_device, all looked up once in bind().
 */
public final class ActivityBluetoothSanDeviceBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView searchText;

  public final RecyclerView list;

  private ActivityBluetoothSanDeviceBinding(LinearLayout rootView, TextView searchText, RecyclerView list) {
    this.rootView = rootView;
    this.searchText = searchText;
    this.list = list;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBluetoothSanDeviceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBluetoothSanDeviceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the new root itself. It is attached by hand only on request,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_bluetooth_san_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBluetoothSanDeviceBinding bind(View rootView) {
    int id;
    missingId: {
      // Children are checked in order, so if search_text is missing, list is never looked up and
      // the error names search_text.
      id = R.id.search_text;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ActivityBluetoothSanDeviceBinding((LinearLayout) rootView, searchText, list);
    }
    // getResourceName turns the id into its package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
