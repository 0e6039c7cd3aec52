/*
 * Entry point that Hilt installs in the activity component. Hilt_AiSceneHomePageActivity casts its
 * component to this interface and calls it once to fill the activity's fields.
 */
package com.ixdevex.icam.feat.device.homepage.aiscene;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AiSceneHomePageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AiSceneHomePageActivity_GeneratedInjector {
  void injectAiSceneHomePageActivity(AiSceneHomePageActivity aiSceneHomePageActivity);
}
