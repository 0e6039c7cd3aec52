/*
 * Entry point in the activity component. Hilt_AovBatteryManageActivity.inject() casts its
 * component to this interface and calls it once to inject the activity.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AovBatteryManageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AovBatteryManageActivity_GeneratedInjector {
  void injectAovBatteryManageActivity(AovBatteryManageActivity aovBatteryManageActivity);
}
