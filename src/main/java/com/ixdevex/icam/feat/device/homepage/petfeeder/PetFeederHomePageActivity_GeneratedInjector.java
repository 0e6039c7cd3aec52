/*
 * Hilt merges this entry point into the activity component, and Hilt_PetFeederHomePageActivity
 * casts its component to it to inject the activity once.
 */
package com.ixdevex.icam.feat.device.homepage.petfeeder;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PetFeederHomePageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PetFeederHomePageActivity_GeneratedInjector {
  void injectPetFeederHomePageActivity(PetFeederHomePageActivity petFeederHomePageActivity);
}
