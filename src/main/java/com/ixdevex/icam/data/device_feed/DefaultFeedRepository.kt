/*
 * Sends each feeder call to one of two FeedRemoteDataSource instances and returns its Result
 * unchanged. Feeding, limits and timed feedings go to deviceDataSource; the tag list and today's
 * feeding go to networkDataSource.
 */
package com.ixdevex.icam.data.device_feed

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.bean.FeedTagResponse
import com.ixdevex.icam.data.device_feed.model.DeviceFeedTimingTask
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_feed.source.FeedRemoteDataSource
import javax.inject.Inject

/** Device commands go to the device source, the feeding records to the cloud source. */
class DefaultFeedRepository @Inject constructor(
    private val deviceDataSource: FeedRemoteDataSource,
    private val networkDataSource: FeedRemoteDataSource
) : FeedRepository {

    /**
     * amount is a portion count; FeedConfig.maxFeedAmount is the feeder's own upper bound, and
     * nothing here compares the two.
     */
    override suspend fun feed(uuid: String, amount: Int): Result<*> = deviceDataSource.feed(uuid, amount)

    override suspend fun getFeedConfig(uuid: String): Result<FeedConfig> = deviceDataSource.getFeedConfig(uuid)

    override suspend fun getFeedTag(uuid: String): Result<List<FeedTagResponse>> = networkDataSource.getFeedTag(uuid)

    override suspend fun getTimingTasks(uuid: String): Result<List<DeviceFeedTimingTask>> =
        deviceDataSource.getTimingTasks(uuid)

    override suspend fun getTodayFeeding(uuid: String): Result<Int> = networkDataSource.getTodayFeeding(uuid)

    /**
     * Passes the full task list in a single call; the feeder's maxTimingTask limit is not checked
     * here.
     */
    override suspend fun updateTimingTasks(uuid: String, tasks: List<DeviceFeedTimingTask>): Result<*> =
        deviceDataSource.updateTimingTasks(uuid, tasks)
}
