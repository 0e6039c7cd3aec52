/*
 * Declares the Hilt entry point that the activity component implements.
 * Hilt_VideoRecordManageActivity casts its component to this interface to inject
 * VideoRecordManageActivity's fields.
 */
package com.ixdevex.icam.feat.devicerecording.manage;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VideoRecordManageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface VideoRecordManageActivity_GeneratedInjector {
  void injectVideoRecordManageActivity(VideoRecordManageActivity videoRecordManageActivity);
}
