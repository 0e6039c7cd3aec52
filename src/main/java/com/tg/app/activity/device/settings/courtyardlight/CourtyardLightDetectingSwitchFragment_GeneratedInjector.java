/*
 * Hilt entry point in the fragment component, through which CourtyardLightDetectingSwitchFragment
 * gets its @Inject fields.
 */
package com.tg.app.activity.device.settings.courtyardlight;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CourtyardLightDetectingSwitchFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CourtyardLightDetectingSwitchFragment_GeneratedInjector {
  /**
   * The fragment component implements this; calling it fills the fragment's injected fields.
   */
  void injectCourtyardLightDetectingSwitchFragment(CourtyardLightDetectingSwitchFragment courtyardLightDetectingSwitchFragment);
}
