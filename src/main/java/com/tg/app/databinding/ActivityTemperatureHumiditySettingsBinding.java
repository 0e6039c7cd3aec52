/*
 * Binds the activity_temperature_humidity_settings layout to typed fields: four
 * TemperatureHumidityView controls, two radio buttons and a radio group, the temperature and
 * humidity setting rows, and a nested binding for the included toolbar. Both inflate overloads end
 * in bind, which looks up ten ids under the root in a fixed order and builds the binding only if
 * all ten are found. A missing view stops the sequence at that id and is reported by resource name
 * in a NullPointerException. The root itself must be a RelativeLayout.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.TemperatureHumidityView;
import com.module.commonui.databinding.ToolbarBinding;
import com.tg.app.R;

public final class ActivityTemperatureHumiditySettingsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TemperatureHumidityView highHumidity;

  @NonNull
  public final TemperatureHumidityView highTemperature;

  @NonNull
  public final TemperatureHumidityView lowHumidity;

  @NonNull
  public final TemperatureHumidityView lowTemperature;

  @NonNull
  public final RadioButton rbLensesFar;

  @NonNull
  public final RadioButton rbLensesNear;

  @NonNull
  public final RadioGroup rgCameraLenses;

  @NonNull
  public final LinearLayout settingsHumidity;

  @NonNull
  public final LinearLayout settingsTemperature;

  /**
   * Nested binding for the included toolbar rather than the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Stores the given references unchecked; only bind confirms they all came from one inflated
   * tree.
   */
  public ActivityTemperatureHumiditySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull TemperatureHumidityView highHumidity,
      @NonNull TemperatureHumidityView highTemperature,
      @NonNull TemperatureHumidityView lowHumidity,
      @NonNull TemperatureHumidityView lowTemperature, @NonNull RadioButton rbLensesFar,
      @NonNull RadioButton rbLensesNear, @NonNull RadioGroup rgCameraLenses,
      @NonNull LinearLayout settingsHumidity, @NonNull LinearLayout settingsTemperature,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.highHumidity = highHumidity;
    this.highTemperature = highTemperature;
    this.lowHumidity = lowHumidity;
    this.lowTemperature = lowTemperature;
    this.rbLensesFar = rbLensesFar;
    this.rbLensesNear = rbLensesNear;
    this.rgCameraLenses = rgCameraLenses;
    this.settingsHumidity = settingsHumidity;
    this.settingsTemperature = settingsTemperature;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemperatureHumiditySettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemperatureHumiditySettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, then attaches by
    // hand; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_temperature_humidity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemperatureHumiditySettingsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the exception after the block can name it.
    int id;
    // A null from any lookup breaks out past the return. For example, if the four
    // TemperatureHumidityView lookups succeed but rb_lenses_far is absent, id holds
    // R.id.rb_lenses_far and the message names that id.
    missingId: {
      id = R.id.high_humidity;
      TemperatureHumidityView highHumidity = ViewBindings.findChildViewById(rootView, id);
      if (highHumidity == null) {
        break missingId;
      }

      id = R.id.high_temperature;
      TemperatureHumidityView highTemperature = ViewBindings.findChildViewById(rootView, id);
      if (highTemperature == null) {
        break missingId;
      }

      id = R.id.low_humidity;
      TemperatureHumidityView lowHumidity = ViewBindings.findChildViewById(rootView, id);
      if (lowHumidity == null) {
        break missingId;
      }

      id = R.id.low_temperature;
      TemperatureHumidityView lowTemperature = ViewBindings.findChildViewById(rootView, id);
      if (lowTemperature == null) {
        break missingId;
      }

      id = R.id.rb_lenses_far;
      RadioButton rbLensesFar = ViewBindings.findChildViewById(rootView, id);
      if (rbLensesFar == null) {
        break missingId;
      }

      id = R.id.rb_lenses_near;
      RadioButton rbLensesNear = ViewBindings.findChildViewById(rootView, id);
      if (rbLensesNear == null) {
        break missingId;
      }

      id = R.id.rg_camera_lenses;
      RadioGroup rgCameraLenses = ViewBindings.findChildViewById(rootView, id);
      if (rgCameraLenses == null) {
        break missingId;
      }

      id = R.id.settings_humidity;
      LinearLayout settingsHumidity = ViewBindings.findChildViewById(rootView, id);
      if (settingsHumidity == null) {
        break missingId;
      }

      id = R.id.settings_temperature;
      LinearLayout settingsTemperature = ViewBindings.findChildViewById(rootView, id);
      if (settingsTemperature == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Taken as a plain View because the included toolbar's structure belongs to ToolbarBinding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind is given the included root, and the binding it returns replaces the
      // raw view in the constructor call.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast makes bind require a RelativeLayout root; any other root type throws
      // ClassCastException even after every lookup has succeeded.
      return new ActivityTemperatureHumiditySettingsBinding((RelativeLayout) rootView, highHumidity,
          highTemperature, lowHumidity, lowTemperature, rbLensesFar, rbLensesNear, rgCameraLenses,
          settingsHumidity, settingsTemperature, binding_toolbar);
    }
    // getResourceName yields the full package:type/entry name of the id that failed, which then
    // becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
