/*
 * Declares the method through which Hilt's activity component fills SimpleFeederDetailsActivity's
 * injected fields. Because it is installed in ActivityComponent, each activity's component
 * implements it.
 */
package com.ixdevex.icam.feat.device_feed.simple;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SimpleFeederDetailsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SimpleFeederDetailsActivity_GeneratedInjector {
  void injectSimpleFeederDetailsActivity(SimpleFeederDetailsActivity simpleFeederDetailsActivity);
}
