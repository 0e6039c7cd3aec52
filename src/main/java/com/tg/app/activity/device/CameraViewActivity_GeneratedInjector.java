/*
 * Declares the Hilt entry point through which the activity component injects CameraViewActivity's
 * fields; it is called with the activity instance and fills its injected members.
 */
package com.tg.app.activity.device;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CameraViewActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CameraViewActivity_GeneratedInjector {
  void injectCameraViewActivity(CameraViewActivity cameraViewActivity);
}
