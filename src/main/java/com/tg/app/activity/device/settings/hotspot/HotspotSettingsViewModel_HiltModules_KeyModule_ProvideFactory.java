/*
 * Supplies the String key from HotspotSettingsViewModel_HiltModules.KeyModule.provide(), qualified
 * for Hilt's view model key set. The factory holds no state, so create() hands back one shared
 * instance from InstanceHolder.
 */
package com.tg.app.activity.device.settings.hotspot;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class HotspotSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HotspotSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    // Fails if the module returns null, since a provided value must not be null.
    return Preconditions.checkNotNullFromProvides(HotspotSettingsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized only when instance() is first used, so the shared factory is
   * built lazily without locking.
   */
  public static final class InstanceHolder {
    public static final HotspotSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HotspotSettingsViewModel_HiltModules_KeyModule_ProvideFactory();

    public static HotspotSettingsViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }
  }
}
