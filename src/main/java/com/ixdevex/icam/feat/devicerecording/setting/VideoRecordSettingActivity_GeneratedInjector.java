/*
 * Hilt entry point for VideoRecordSettingActivity: the activity component implements it, and its
 * single method injects the activity's fields.
 */
package com.ixdevex.icam.feat.devicerecording.setting;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VideoRecordSettingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface VideoRecordSettingActivity_GeneratedInjector {
  void injectVideoRecordSettingActivity(VideoRecordSettingActivity videoRecordSettingActivity);
}
