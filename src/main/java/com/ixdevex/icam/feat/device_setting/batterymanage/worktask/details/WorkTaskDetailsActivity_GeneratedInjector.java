/*
 * Activity-component entry point: Hilt_WorkTaskDetailsActivity.inject() casts its
 * generatedComponent() to this interface and calls the one method below on itself.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = WorkTaskDetailsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface WorkTaskDetailsActivity_GeneratedInjector {
  /**
   * Fills the given activity's injected members; inject() reaches it at most once.
   */
  void injectWorkTaskDetailsActivity(WorkTaskDetailsActivity workTaskDetailsActivity);
}
