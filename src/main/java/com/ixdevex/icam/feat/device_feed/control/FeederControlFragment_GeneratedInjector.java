/*
 * Entry point installed in Hilt's FragmentComponent, which implements it; its single method
 * injects the fields of a FeederControlFragment.
 */
package com.ixdevex.icam.feat.device_feed.control;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FeederControlFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FeederControlFragment_GeneratedInjector {
  void injectFeederControlFragment(FeederControlFragment feederControlFragment);
}
