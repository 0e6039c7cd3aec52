package com.ixdevex.icam.data.deviceconfig.reader_companion.repository

import com.ixdevex.icam.core.remote.network.BrirolinRetrofit
import com.ixdevex.icam.core.remote.network.H5Retrofit
import javax.inject.Inject
import retrofit2.Retrofit

/** The reading companion's cloud data; the view model that reads it holds it by this class. */
class DefaultReadCompanionNetWorkRepository @Inject constructor(
    @BrirolinRetrofit val retrofit: Retrofit,
    @H5Retrofit val h5Retrofit: Retrofit
)
