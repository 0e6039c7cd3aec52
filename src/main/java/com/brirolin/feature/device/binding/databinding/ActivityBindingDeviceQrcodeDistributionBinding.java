/*
 * Builds or wraps the QR-code distribution screen and exposes its QrCodeRecognitionView, top bar,
 * no-scan-result text and other-binding-type text as final fields. Unlike the LinearLayout
 * screens, this root is a RelativeLayout, which fixes the type of the cast in bind() and the
 * return type of getRoot(). bind() resolves the four children in order and throws naming the first
 * one missing.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.feature.device.binding.R;
import com.brirolin.feature.device.binding.widget.BindingTopBar;
import com.brirolin.module.qrcode.scan.QrCodeRecognitionView;

/**
 * Holds typed references to the views of activity_binding_device_qrcode_distribution, all looked up once in bind().
 */
public final class ActivityBindingDeviceQrcodeDistributionBinding implements ViewBinding {
  /**
   * A RelativeLayout, so a layout whose root element is a different type fails in bind().
   */
  private final RelativeLayout rootView;

  /**
   * Looked up first, so if it is absent the exception names qr_code_scan even when other views are
   * missing too.
   */
  public final QrCodeRecognitionView qrCodeScan;

  public final BindingTopBar top;

  public final TextView noScanResult;

  public final TextView otherBindingType;

  /**
   * noScanResult and otherBindingType are both TextViews; their argument order must match the
   * assignments.
   */
  private ActivityBindingDeviceQrcodeDistributionBinding(RelativeLayout rootView, QrCodeRecognitionView qrCodeScan, BindingTopBar top, TextView noScanResult, TextView otherBindingType) {
    this.rootView = rootView;
    this.qrCodeScan = qrCodeScan;
    this.top = top;
    this.noScanResult = noScanResult;
    this.otherBindingType = otherBindingType;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityBindingDeviceQrcodeDistributionBinding inflate(LayoutInflater inflater) {
    // Inflating with a null parent ignores the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  public static ActivityBindingDeviceQrcodeDistributionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attaching is done by the addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_binding_device_qrcode_distribution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBindingDeviceQrcodeDistributionBinding bind(View rootView) {
    int id;
    // Lookups stop at the first null; if top resolves but no_scan_result does not, id is
    // R.id.no_scan_result at the break.
    missingId: {
      id = R.id.qr_code_scan;
      QrCodeRecognitionView qrCodeScan = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeScan == null) {
        break missingId;
      }

      id = R.id.top;
      BindingTopBar top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.no_scan_result;
      TextView noScanResult = ViewBindings.findChildViewById(rootView, id);
      if (noScanResult == null) {
        break missingId;
      }

      id = R.id.other_binding_type;
      TextView otherBindingType = ViewBindings.findChildViewById(rootView, id);
      if (otherBindingType == null) {
        break missingId;
      }

      // Cast to RelativeLayout rather than LinearLayout; a mismatched root element throws
      // ClassCastException.
      return new ActivityBindingDeviceQrcodeDistributionBinding((RelativeLayout) rootView, qrCodeScan, top, noScanResult, otherBindingType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names the missing view by resource name, in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
