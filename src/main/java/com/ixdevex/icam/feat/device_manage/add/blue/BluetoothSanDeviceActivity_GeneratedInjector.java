/*
 * Entry point in the activity component. Hilt_BluetoothSanDeviceActivity.inject() casts its
 * component to this type and calls it once to inject the activity.
 */
package com.ixdevex.icam.feat.device_manage.add.blue;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BluetoothSanDeviceActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BluetoothSanDeviceActivity_GeneratedInjector {
  void injectBluetoothSanDeviceActivity(BluetoothSanDeviceActivity bluetoothSanDeviceActivity);
}
