/*
 * Dagger factory for the Retrofit under the BrirolinRetrofit qualifier, which ClientModule builds
 * from the IhomeRetrofit instance. The binding carries Singleton scope, so the component holds the
 * one instance, while this factory itself calls the module on every get().
 */
package com.ixdevex.icam.core.remote.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "com.ixdevex.icam.core.remote.network.BrirolinRetrofit",
    "com.ixdevex.icam.core.remote.network.IhomeRetrofit"
})
@DaggerGenerated
public final class ClientModule_ProvideBrirolinRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Retrofit> ihomeRetrofitProvider;

  public ClientModule_ProvideBrirolinRetrofitFactory(Provider<Retrofit> ihomeRetrofitProvider) {
    this.ihomeRetrofitProvider = ihomeRetrofitProvider;
  }

  @Override
  public Retrofit get() {
    // The IhomeRetrofit dependency is resolved only here, at get() time, not when the factory is
    // constructed.
    return provideBrirolinRetrofit(ihomeRetrofitProvider.get());
  }

  public static ClientModule_ProvideBrirolinRetrofitFactory create(Provider<Retrofit> ihomeRetrofitProvider) {
    return new ClientModule_ProvideBrirolinRetrofitFactory(ihomeRetrofitProvider);
  }

  public static Retrofit provideBrirolinRetrofit(Retrofit ihomeRetrofit) {
    return Preconditions.checkNotNullFromProvides(ClientModule.INSTANCE.provideBrirolinRetrofit(ihomeRetrofit));
  }
}
