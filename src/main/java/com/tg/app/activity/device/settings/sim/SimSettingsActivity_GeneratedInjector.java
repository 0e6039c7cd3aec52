/*
 * Declares the Hilt entry point, installed in the activity component, through which
 * SimSettingsActivity's injected members are filled.
 */
package com.tg.app.activity.device.settings.sim;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SimSettingsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SimSettingsActivity_GeneratedInjector {
  /**
   * Fills the given activity's injected fields from the activity component.
   */
  void injectSimSettingsActivity(SimSettingsActivity simSettingsActivity);
}
