/*
 * Hilt calls this entry point's one method with an Activate4gDeviceActivity to fill that
 * activity's injected fields from the activity component.
 */
package com.tg.app.activity.device.add.activate4g;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = Activate4gDeviceActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface Activate4gDeviceActivity_GeneratedInjector {
  void injectActivate4gDeviceActivity(Activate4gDeviceActivity activate4gDeviceActivity);
}
