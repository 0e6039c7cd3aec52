/*
 * Supplies KeyModule's key string to the key set. get() and the static provide() both delegate to
 * KeyModule.provide() with a not-null check. create() returns one shared instance, which the
 * InstanceHolder class builds only when it is first loaded.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Adds this view model's key to Hilt's key set, so the activity factory creates it through Hilt.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails at once if the module returns null for this non-null binding.
    return Preconditions.checkNotNullFromProvides(TimingDetailsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
