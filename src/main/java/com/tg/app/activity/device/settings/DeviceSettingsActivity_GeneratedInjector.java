/*
 * Hilt entry point in the activity component, through which DeviceSettingsActivity gets its
 * @Inject fields.
 */
package com.tg.app.activity.device.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeviceSettingsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DeviceSettingsActivity_GeneratedInjector {
  /**
   * The activity component implements this; calling it fills the given activity's injected fields.
   */
  void injectDeviceSettingsActivity(DeviceSettingsActivity deviceSettingsActivity);
}
