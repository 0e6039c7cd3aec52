/*
 * Hilt entry point in the activity component. Hilt_DrivingRecordHomePageActivity casts its
 * generated component to this interface and calls it a single time to fill the activity's injected
 * fields.
 */
package com.ixdevex.icam.feat.device.homepage.driving_record;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DrivingRecordHomePageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DrivingRecordHomePageActivity_GeneratedInjector {
  void injectDrivingRecordHomePageActivity(DrivingRecordHomePageActivity drivingRecordHomePageActivity);
}
