/*
 * Implements FeedRemoteDataSource over two channels, with each call keyed by the device uuid.
 * Feeding, config and timer calls go to the device through DeviceClient with a TCMD command code,
 * and any payload is encoded as a byte array. Tag and today's-feeding queries go over HTTP through
 * a lazily created FeedingRecordApi. Every method maps a successful response to Result.Success or
 * Result.SUCCESS, and a device failure to Result.Failed with the response code and message. Device
 * replies are cast to ByteArray and decoded by model extension functions.
 */
package com.ixdevex.icam.data.device_feed.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.core.remote.network.BrirolinRetrofit
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.device_feed.api.FeedingRecordApi
import com.ixdevex.icam.data.device_feed.bean.FeedTagResponse
import com.ixdevex.icam.data.device_feed.model.DeviceFeedTiming
import com.ixdevex.icam.data.device_feed.model.DeviceFeedTimingTask
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_feed.model.FeedFood
import com.ixdevex.icam.data.device_feed.model.toByteArray
import com.ixdevex.icam.data.device_feed.model.toDeviceFeedTiming
import com.ixdevex.icam.data.device_feed.model.toFeedConfig

import javax.inject.Inject

import retrofit2.Retrofit

class DefaultFeedRemoteDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
    @BrirolinRetrofit val retrofit: Retrofit
) : FeedRemoteDataSource {

    /**
     * The Retrofit proxy is built on the first HTTP call only, so callers that use only device
     * commands never create it.
     */
    private val feedingRecordApi by lazy { retrofit.create(FeedingRecordApi::class.java) }

    override suspend fun feed(uuid: String, amount: Int): Result<*> {
        val response = deviceClient.post(
            uuid,
            TCMD_FEEDER_FEED_FOOD,
            FeedFood(amount).toByteArray()
        )
        // Result.SUCCESS carries no payload, which matches the Result<*> return type.
        return if (response.isSuccessful) {
            Result.SUCCESS
        } else {
            Result.Failed(
                response.code,
                response.msg
            )
        }
    }

    override suspend fun getFeedConfig(uuid: String): Result<FeedConfig> {
        val response = deviceClient.get(
            uuid,
            TCMD_FEEDER_GET_CONFIG
        )
        return if (response.isSuccessful) {
            // On success the reply is cast to ByteArray, so a reply of any other type throws
            // ClassCastException instead of producing Result.Failed.
            Result.Success((response.data as ByteArray).toFeedConfig())
        } else {
            Result.Failed(
                response.code,
                response.msg
            )
        }
    }

    override suspend fun getFeedTag(uuid: String): Result<List<FeedTagResponse>> {
        feedingRecordApi.getFeedTag(mapOf("uuid" to uuid)).let { networkResponse ->
            return if (networkResponse.isSuccessful) {
                // The response data is passed through as is, with no mapping into a domain model.
                Result.Success(networkResponse.data)
            } else {
                // HTTP failures are converted by toResultFailed instead of the inline
                // Result.Failed used for device replies.
                networkResponse.toResultFailed()
            }
        }
    }

    override suspend fun getTimingTasks(uuid: String): Result<List<DeviceFeedTimingTask>> {
        val response = deviceClient.get(
            uuid,
            TCMD_FEEDER_GET_TIMERS
        )
        return if (response.isSuccessful) {
            // The decoded DeviceFeedTiming wraps a count and a list, and only the list is returned
            // to the caller.
            Result.Success((response.data as ByteArray).toDeviceFeedTiming().data)
        } else {
            Result.Failed(
                response.code,
                response.msg
            )
        }
    }

    override suspend fun getTodayFeeding(uuid: String): Result<Int> {
        feedingRecordApi.getTodayFeeding(mapOf("uuid" to uuid)).let { networkResponse ->
            return if (networkResponse.isSuccessful) {
                Result.Success(networkResponse.data)
            } else {
                networkResponse.toResultFailed()
            }
        }
    }

    override suspend fun updateTimingTasks(uuid: String, tasks: List<DeviceFeedTimingTask>): Result<*> {
        val response = deviceClient.post(
            uuid,
            TCMD_FEEDER_SET_TIMERS,
            DeviceFeedTiming(tasks.size, tasks).toByteArray()
        )
        return if (response.isSuccessful) {
            Result.SUCCESS
        } else {
            Result.Failed(
                response.code,
                response.msg
            )
        }
    }

    /**
     * Device command codes, one for each DeviceClient call in this class.
     */
    companion object {
        const val TCMD_FEEDER_GET_CONFIG: Int = 0x500
        const val TCMD_FEEDER_FEED_FOOD: Int = 0x506
        const val TCMD_FEEDER_GET_TIMERS: Int = 0x504
        const val TCMD_FEEDER_SET_TIMERS: Int = 0x502
    }
}
