/*
 * Supplies the String that KeyModule.provide() returns, bound under the HiltViewModelMap.KeySet
 * qualifier, through which Hilt's view model factory recognises InstallGuideViewModel. The factory
 * holds no state, so create() returns one shared instance.
 */
package com.ixdevex.icam.feat.device_setting.guide;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if KeyModule.provide() returns null, so
    // a null never reaches the key set.
    return Preconditions.checkNotNullFromProvides(InstallGuideViewModel_HiltModules.KeyModule.provide());
  }

  // The JVM initialises the holder's static field on first access through create(), so the
  // instance is created lazily and only once.
  public static final class InstanceHolder {
    public static final InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory();

    public static InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
