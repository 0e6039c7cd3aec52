/*
 * Entry point that Hilt installs in the fragment component. Its one method is what Hilt's
 * generated fragment code calls to fill PlayBackBaseFragment's injected fields.
 */
package com.tg.app.activity.device.ui.cameraview;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PlayBackBaseFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PlayBackBaseFragment_GeneratedInjector {
  void injectPlayBackBaseFragment(PlayBackBaseFragment playBackBaseFragment);
}
