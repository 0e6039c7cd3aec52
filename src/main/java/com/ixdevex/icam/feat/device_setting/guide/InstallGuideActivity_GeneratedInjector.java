/*
 * Entry point of Hilt's activity component, through which an InstallGuideActivity gets its
 * dependencies injected.
 */
package com.ixdevex.icam.feat.device_setting.guide;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InstallGuideActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InstallGuideActivity_GeneratedInjector {
  void injectInstallGuideActivity(InstallGuideActivity installGuideActivity);
}
