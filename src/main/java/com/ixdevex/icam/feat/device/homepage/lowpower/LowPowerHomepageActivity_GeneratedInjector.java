/*
 * Hilt merges this entry point into the activity component, and Hilt_LowPowerHomepageActivity
 * casts its component to it to inject the activity once.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LowPowerHomepageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LowPowerHomepageActivity_GeneratedInjector {
  void injectLowPowerHomepageActivity(LowPowerHomepageActivity lowPowerHomepageActivity);
}
