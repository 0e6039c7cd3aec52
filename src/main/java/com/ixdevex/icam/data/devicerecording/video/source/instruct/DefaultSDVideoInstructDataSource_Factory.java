/*
 * Dagger factory that builds DefaultSDVideoInstructDataSource objects. get() pulls a DeviceClient
 * from the stored provider on each call and hands it to newInstance, so every call yields a new
 * data source.
 */
package com.ixdevex.icam.data.devicerecording.video.source.instruct;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultSDVideoInstructDataSource_Factory implements Factory<DefaultSDVideoInstructDataSource> {
  /**
   * Kept for the factory's lifetime; it is queried on each get() call, never when the factory is
   * constructed.
   */
  public final Provider<DeviceClient> deviceClientProvider;

  public DefaultSDVideoInstructDataSource_Factory(Provider<DeviceClient> deviceClientProvider) {
    this.deviceClientProvider = deviceClientProvider;
  }

  @Override
  public DefaultSDVideoInstructDataSource get() {
    // Nothing is cached here, so each call constructs a separate instance.
    return newInstance(deviceClientProvider.get());
  }

  public static DefaultSDVideoInstructDataSource_Factory create(
      Provider<DeviceClient> deviceClientProvider) {
    return new DefaultSDVideoInstructDataSource_Factory(deviceClientProvider);
  }

  /**
   * Static, so code that already holds a DeviceClient can build the data source without a
   * provider.
   */
  public static DefaultSDVideoInstructDataSource newInstance(DeviceClient deviceClient) {
    return new DefaultSDVideoInstructDataSource(deviceClient);
  }
}
