/*
 * Dagger factory that produces the sim_settings SharedPreferences: get() pulls the application
 * Context from its provider on each call and passes it to the companion's provider method, so
 * nothing is cached here.
 */
package com.ixdevex.icam.data.deviceconfig.sim;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class DeviceSimModule_Companion_ProvideSimSettingsSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public DeviceSimModule_Companion_ProvideSimSettingsSharedPreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSimSettingsSharedPreferences(contextProvider.get());
  }

  public static DeviceSimModule_Companion_ProvideSimSettingsSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new DeviceSimModule_Companion_ProvideSimSettingsSharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSimSettingsSharedPreferences(Context context) {
    // checkNotNullFromProvides throws if the Kotlin provider returns null, so an injected consumer
    // never receives a null SharedPreferences.
    return Preconditions.checkNotNullFromProvides(DeviceSimModule.Companion.provideSimSettingsSharedPreferences(context));
  }
}
