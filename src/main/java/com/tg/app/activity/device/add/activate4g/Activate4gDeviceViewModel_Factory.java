/*
 * Builds Activate4gDeviceViewModel instances for Dagger from three providers: a SavedStateHandle,
 * a CoroutineDispatcher and a DeviceBindRepository. create wraps the providers in a new factory.
 * get pulls one value from each provider and passes them to newInstance, which calls the
 * constructor directly.
 */
package com.tg.app.activity.device.add.activate4g;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.devicemanage.bind.DeviceBindRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata("com.ixdevex.icam.core.common.di.Dispatcher")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class Activate4gDeviceViewModel_Factory implements Factory<Activate4gDeviceViewModel> {
  // Providers are stored as given and are not resolved until get is called.
  public final Provider<SavedStateHandle> handleProvider;

  public final Provider<CoroutineDispatcher> dispatcherProvider;

  public final Provider<DeviceBindRepository> repositoryProvider;

  public Activate4gDeviceViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DeviceBindRepository> repositoryProvider) {
    this.handleProvider = handleProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Activate4gDeviceViewModel get() {
    // Each call resolves all three providers again and returns a new view model.
    return newInstance(handleProvider.get(), dispatcherProvider.get(), repositoryProvider.get());
  }

  public static Activate4gDeviceViewModel_Factory create(
      Provider<SavedStateHandle> handleProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DeviceBindRepository> repositoryProvider) {
    return new Activate4gDeviceViewModel_Factory(handleProvider, dispatcherProvider, repositoryProvider);
  }

  // Can be used without providers when the three dependencies are already at hand.
  public static Activate4gDeviceViewModel newInstance(SavedStateHandle handle,
      CoroutineDispatcher dispatcher, DeviceBindRepository repository) {
    return new Activate4gDeviceViewModel(handle, dispatcher, repository);
  }
}
