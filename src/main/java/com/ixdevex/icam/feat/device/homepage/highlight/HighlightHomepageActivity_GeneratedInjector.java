/*
 * Entry point that Hilt adds to the activity component. Hilt_HighlightHomepageActivity casts its
 * generated component to this interface and calls it once to inject the activity.
 */
package com.ixdevex.icam.feat.device.homepage.highlight;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HighlightHomepageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HighlightHomepageActivity_GeneratedInjector {
  void injectHighlightHomepageActivity(HighlightHomepageActivity highlightHomepageActivity);
}
