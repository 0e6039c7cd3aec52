/*
 * Gives Hilt_EnterSitSettingActivity a typed entry point. Its inject() casts the activity
 * component to this interface and calls the method below to fill the activity's fields.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EnterSitSettingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EnterSitSettingActivity_GeneratedInjector {
  void injectEnterSitSettingActivity(EnterSitSettingActivity enterSitSettingActivity);
}
