package com.ixdevex.icam.core.remote.network

import javax.inject.Qualifier

/** The OkHttpClient under every Retrofit of ClientModule. */
@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class IhomeOkHttpClient

/** The Retrofit that the two others are derived from. */
@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class IhomeRetrofit

/** The Retrofit for the cloud API (CoreApiUrl.TG_HOST). */
@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class BrirolinRetrofit

/** The Retrofit for the static H5 host (CoreApiUrl.TG_STATIC). */
@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class H5Retrofit
