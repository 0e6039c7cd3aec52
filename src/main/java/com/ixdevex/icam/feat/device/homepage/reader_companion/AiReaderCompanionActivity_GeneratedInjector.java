/*
 * Entry point installed in Hilt's ActivityComponent. Hilt_AiReaderCompanionActivity casts its
 * generated component to this type and calls the method to inject AiReaderCompanionActivity's
 * fields.
 */
package com.ixdevex.icam.feat.device.homepage.reader_companion;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AiReaderCompanionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AiReaderCompanionActivity_GeneratedInjector {
  void injectAiReaderCompanionActivity(AiReaderCompanionActivity aiReaderCompanionActivity);
}
