/*
 * Builds HotspotSettingsViewModel instances from a saved-state handle and a hotspot repository,
 * each pulled from its own Provider. create() wraps two providers in a factory, and get() fetches
 * their current values and passes them to newInstance(), which calls the constructor directly.
 */
package com.tg.app.activity.device.settings.hotspot;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.deviceconfig.hotspot.DeviceHotspotRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HotspotSettingsViewModel_Factory implements Factory<HotspotSettingsViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<DeviceHotspotRepository> repositoryProvider;

  public HotspotSettingsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceHotspotRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HotspotSettingsViewModel get() {
    // Asks both providers on every call, so each get() yields a new view model built from whatever
    // the providers return then.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static HotspotSettingsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceHotspotRepository> repositoryProvider) {
    return new HotspotSettingsViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  public static HotspotSettingsViewModel newInstance(SavedStateHandle savedStateHandle,
      DeviceHotspotRepository repository) {
    // Static, so callers that already hold both values can skip the providers.
    return new HotspotSettingsViewModel(savedStateHandle, repository);
  }
}
