/*
 * Hilt entry point in the activity component, through which CourtyardLightActivity gets its
 * @Inject fields.
 */
package com.tg.app.activity.device.settings.courtyardlight;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CourtyardLightActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CourtyardLightActivity_GeneratedInjector {
  /**
   * The activity component implements this; calling it fills the activity's injected fields.
   */
  void injectCourtyardLightActivity(CourtyardLightActivity courtyardLightActivity);
}
