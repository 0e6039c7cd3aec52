/*
 * Typed entry point that Hilt_SittingPositionSettingActivity's inject() casts its activity
 * component to. Calling the method below fills SittingPositionSettingActivity's injected fields,
 * at most once per activity instance.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SittingPositionSettingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SittingPositionSettingActivity_GeneratedInjector {
  void injectSittingPositionSettingActivity(SittingPositionSettingActivity sittingPositionSettingActivity);
}
