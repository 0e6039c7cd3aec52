/*
 * Hilt entry point in the fragment component, through which HotspotChangePasswordFragment gets its
 * @Inject fields.
 */
package com.tg.app.activity.device.settings.hotspot;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HotspotChangePasswordFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface HotspotChangePasswordFragment_GeneratedInjector {
  /**
   * The fragment component implements this; calling it fills the fragment's injected fields.
   */
  void injectHotspotChangePasswordFragment(HotspotChangePasswordFragment hotspotChangePasswordFragment);
}
