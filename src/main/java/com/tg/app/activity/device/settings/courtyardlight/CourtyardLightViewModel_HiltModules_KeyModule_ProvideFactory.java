/*
 * Supplies the String key from CourtyardLightViewModel_HiltModules.KeyModule.provide(), qualified
 * for the ViewModel key set. get() and provide() both return that value after a non-null check.
 * create() hands out one shared factory held in a nested holder class.
 */
package com.tg.app.activity.device.settings.courtyardlight;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class CourtyardLightViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CourtyardLightViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CourtyardLightViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers building the single instance until create() first touches it.
   */
  public static final class InstanceHolder {
    public static final CourtyardLightViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CourtyardLightViewModel_HiltModules_KeyModule_ProvideFactory();

    public static CourtyardLightViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }
  }
}
