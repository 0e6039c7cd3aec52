/*
 * Fills CameraViewActivity's injected water repository field. Dagger builds this injector through
 * create, which keeps the provider. Each injectMembers call asks the provider for an instance and
 * passes it to injectMWaterRepository, which writes the field directly.
 */
package com.tg.app.activity.device;

import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepositoryJavaBridge;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Sets the injected fields of CameraViewActivity.
 */
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CameraViewActivity_MembersInjector implements MembersInjector<CameraViewActivity> {
  private final Provider<WaterRepositoryJavaBridge> mWaterRepositoryProvider;

  public CameraViewActivity_MembersInjector(Provider<WaterRepositoryJavaBridge> mWaterRepositoryProvider) {
    this.mWaterRepositoryProvider = mWaterRepositoryProvider;
  }

  public static MembersInjector<CameraViewActivity> create(Provider<WaterRepositoryJavaBridge> mWaterRepositoryProvider) {
    return new CameraViewActivity_MembersInjector(mWaterRepositoryProvider);
  }

  @Override
  public void injectMembers(CameraViewActivity instance) {
    // Whether each call gets a new repository or a shared one depends on the provider's scope, not
    // on this class.
    injectMWaterRepository(instance, mWaterRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.tg.app.activity.device.CameraViewActivity.mWaterRepository")
  public static void injectMWaterRepository(CameraViewActivity instance, WaterRepositoryJavaBridge mWaterRepository) {
    // A direct field write, which works only because the field is visible from this package.
    instance.mWaterRepository = mWaterRepository;
  }
}
