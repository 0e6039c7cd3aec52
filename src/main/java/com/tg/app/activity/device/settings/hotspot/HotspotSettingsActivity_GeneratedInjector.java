/*
 * Hilt entry point in the activity component, through which HotspotSettingsActivity gets its
 * @Inject fields.
 */
package com.tg.app.activity.device.settings.hotspot;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HotspotSettingsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HotspotSettingsActivity_GeneratedInjector {
  /**
   * The activity component implements this; calling it fills the activity's injected fields.
   */
  void injectHotspotSettingsActivity(HotspotSettingsActivity hotspotSettingsActivity);
}
