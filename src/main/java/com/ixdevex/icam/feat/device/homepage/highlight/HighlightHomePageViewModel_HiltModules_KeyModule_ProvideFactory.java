/*
 * Dagger factory that supplies the HighlightHomePageViewModel key string to the key set from one
 * shared instance.
 */
package com.ixdevex.icam.feat.device.homepage.highlight;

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
public final class HighlightHomePageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // Routes the instance call through the static provide, so both paths return the same
    // null-checked value.
    return provide();
  }

  public static HighlightHomePageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the shared instance, because the factory keeps no state of its own.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The null check throws if the module returns null. The module returns a fixed literal, so it
    // never does.
    return Preconditions.checkNotNullFromProvides(HighlightHomePageViewModel_HiltModules.KeyModule.provide());
  }

  // Lazy holder: INSTANCE is built when create first touches this class, and class initialization
  // makes that thread-safe.
  private static final class InstanceHolder {
    private static final HighlightHomePageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HighlightHomePageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
