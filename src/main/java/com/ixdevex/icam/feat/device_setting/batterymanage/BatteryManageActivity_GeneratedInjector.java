/*
 * Entry point in the activity component. Hilt_BatteryManageActivity.inject() casts its component
 * to this type and calls it once to fill the activity's injected members.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BatteryManageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BatteryManageActivity_GeneratedInjector {
  void injectBatteryManageActivity(BatteryManageActivity batteryManageActivity);
}
