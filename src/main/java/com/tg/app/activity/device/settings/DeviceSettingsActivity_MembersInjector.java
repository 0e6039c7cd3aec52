/*
 * Dagger members injector that fills the two @Inject fields of DeviceSettingsActivity. It holds
 * one Provider per field. injectMembers asks each provider for a value at that moment and hands it
 * to a static setter, which assigns the field directly. The static setters can also be called
 * alone, one field at a time.
 */
package com.tg.app.activity.device.settings;

import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepositoryJavaBridge;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepositoryBridge;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Sets the injected fields of DeviceSettingsActivity.
 */
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeviceSettingsActivity_MembersInjector implements MembersInjector<DeviceSettingsActivity> {
  // Providers are read on each injectMembers call, not at construction, so each injection gets
  // whatever the provider supplies then.
  private final Provider<DeviceInfoRepositoryBridge> mDeviceInfoRepositoryBridgeProvider;

  private final Provider<WaterRepositoryJavaBridge> mWaterRepositoryProvider;

  public DeviceSettingsActivity_MembersInjector(
      Provider<DeviceInfoRepositoryBridge> mDeviceInfoRepositoryBridgeProvider,
      Provider<WaterRepositoryJavaBridge> mWaterRepositoryProvider) {
    this.mDeviceInfoRepositoryBridgeProvider = mDeviceInfoRepositoryBridgeProvider;
    this.mWaterRepositoryProvider = mWaterRepositoryProvider;
  }

  public static MembersInjector<DeviceSettingsActivity> create(
      Provider<DeviceInfoRepositoryBridge> mDeviceInfoRepositoryBridgeProvider,
      Provider<WaterRepositoryJavaBridge> mWaterRepositoryProvider) {
    return new DeviceSettingsActivity_MembersInjector(mDeviceInfoRepositoryBridgeProvider, mWaterRepositoryProvider);
  }

  // Sets the bridge first, then the water repository; neither setter reads the other field.
  @Override
  public void injectMembers(DeviceSettingsActivity instance) {
    injectMDeviceInfoRepositoryBridge(instance, mDeviceInfoRepositoryBridgeProvider.get());
    injectMWaterRepository(instance, mWaterRepositoryProvider.get());
  }

  // The annotation names the target field, so Dagger can match this setter to
  // DeviceSettingsActivity.mDeviceInfoRepositoryBridge.
  @InjectedFieldSignature("com.tg.app.activity.device.settings.DeviceSettingsActivity.mDeviceInfoRepositoryBridge")
  public static void injectMDeviceInfoRepositoryBridge(DeviceSettingsActivity instance,
      DeviceInfoRepositoryBridge mDeviceInfoRepositoryBridge) {
    instance.mDeviceInfoRepositoryBridge = mDeviceInfoRepositoryBridge;
  }

  @InjectedFieldSignature("com.tg.app.activity.device.settings.DeviceSettingsActivity.mWaterRepository")
  public static void injectMWaterRepository(DeviceSettingsActivity instance,
      WaterRepositoryJavaBridge mWaterRepository) {
    instance.mWaterRepository = mWaterRepository;
  }
}
