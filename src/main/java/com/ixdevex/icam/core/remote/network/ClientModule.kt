/*
 * Provides Hilt singleton bindings for the HTTP stack, told apart by qualifier annotations. The
 * single OkHttpClient from ClientFactory feeds the base Retrofit. That Retrofit uses
 * ClientConfig.HOST, a fail-safe call adapter with ResponsePolicy, and Moshi conversion with
 * MoshiFactory.NULL_SKIP. The other two Retrofits are copies made with newBuilder that change only
 * the base URL, to CoreApiUrl.TG_HOST or TG_STATIC. They therefore share its client, adapter and
 * converter.
 */
package com.ixdevex.icam.core.remote.network

import com.ixdevex.icam.core.common.serialization.moshi.MoshiFactory
import com.ixdevex.icam.core.remote.failsafe.FailSafeCallAdapterFactory
import com.brirolin.core.backend.service.api.CoreApiUrl

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import unnamed.ResponsePolicy

@Module
@InstallIn(SingletonComponent::class)
object ClientModule {

    @IhomeOkHttpClient
    @Provides
    @Singleton
    fun provideIhomeOkHttpClient(): OkHttpClient = ClientFactory.IHOME_OKHTTP

    @BrirolinRetrofit
    @Provides
    @Singleton
    fun provideBrirolinRetrofit(@IhomeRetrofit ihomeRetrofit: Retrofit): Retrofit =
        ihomeRetrofit.newBuilder().baseUrl(CoreApiUrl.TG_HOST).build()

    @H5Retrofit
    @Provides
    @Singleton
    fun provideH5Retrofit(@IhomeRetrofit ihomeRetrofit: Retrofit): Retrofit =
        ihomeRetrofit.newBuilder().baseUrl(CoreApiUrl.TG_STATIC).build()

    @IhomeRetrofit
    @Provides
    @Singleton
    fun provideIhomeRetrofit(@IhomeOkHttpClient ihomeOkHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(ClientConfig.HOST)
            .client(ihomeOkHttpClient)
            .also { builder ->
                builder.addCallAdapterFactory(
                    FailSafeCallAdapterFactory.Builder()
                        .addPolicy(ResponsePolicy())
                        .build()
                )
            }
            .addConverterFactory(MoshiConverterFactory.create(MoshiFactory.NULL_SKIP))
            .build()

}
