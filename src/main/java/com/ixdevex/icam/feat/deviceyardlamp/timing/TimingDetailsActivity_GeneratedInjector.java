/*
 * Entry point in the activity component. Hilt_TimingDetailsActivity.inject() casts its component
 * to this interface to inject TimingDetailsActivity's fields.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TimingDetailsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TimingDetailsActivity_GeneratedInjector {
  void injectTimingDetailsActivity(TimingDetailsActivity timingDetailsActivity);
}
