/*
 * Declares a feeder's calls, each answered as a Result: feed now, read its limits, read or replace
 * its timed feedings, and read its cloud feeding records.
 */
package com.ixdevex.icam.data.device_feed

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.bean.FeedTagResponse
import com.ixdevex.icam.data.device_feed.model.DeviceFeedTimingTask
import com.ixdevex.icam.data.device_feed.model.FeedConfig

interface FeedRepository {

    /**
     * Result<*> leaves the data untyped, so a caller can only tell success from failure.
     */
    suspend fun feed(uuid: String, amount: Int): Result<*>

    suspend fun getFeedConfig(uuid: String): Result<FeedConfig>

    suspend fun getFeedTag(uuid: String): Result<List<FeedTagResponse>>

    suspend fun getTimingTasks(uuid: String): Result<List<DeviceFeedTimingTask>>

    suspend fun getTodayFeeding(uuid: String): Result<Int>

    suspend fun updateTimingTasks(uuid: String, tasks: List<DeviceFeedTimingTask>): Result<*>
}
