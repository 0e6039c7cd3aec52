/*
 * Declares the Hilt entry point that the activity component implements. Through it, that component
 * injects the fields of a WaterDetectActivity from activity-scoped bindings.
 */
package com.ixdevex.icam.feat.device_setting.water;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = WaterDetectActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface WaterDetectActivity_GeneratedInjector {
  void injectWaterDetectActivity(WaterDetectActivity waterDetectActivity);
}
