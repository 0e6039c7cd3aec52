/*
 * Activity-component entry point: Hilt_BatteryWorkTasksActivity.inject() casts its
 * generatedComponent() to this interface and calls the single method below.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BatteryWorkTasksActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BatteryWorkTasksActivity_GeneratedInjector {
  /**
   * Fills the given activity's injected members; inject() reaches it at most once.
   */
  void injectBatteryWorkTasksActivity(BatteryWorkTasksActivity batteryWorkTasksActivity);
}
