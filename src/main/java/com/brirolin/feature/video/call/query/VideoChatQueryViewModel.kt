/*
 * Polls the device service for one device's full record until a usable answer arrives or the
 * attempt limit is hit, and reports the outcome through LiveData. query() resets the counter and
 * calls queryInternal(), which cancels the previous request and timer via clear(), sends a new
 * request on the io scheduler and schedules itself again after RETRY_TIMEOUT_MS. A delivered
 * device cancels that timer and ends the chain; otherwise each timeout starts the next attempt.
 */
package com.brirolin.feature.video.call.query

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirolin.feature.device.query.DeviceQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VideoChatQueryViewModel(val uuid: String) : ViewModel() {

    companion object {
        const val TAG = "_VideoChat_QueryViewModel_"
        /**
         * With retryCount starting at 0, calls 1 to 15 send a request and the 16th posts
         * reachMaxRetry instead, so at most 15 requests go out per query().
         */
        const val MAX_RETRY = 15
        const val RETRY_TIMEOUT_MS = 2000L
    }

    private var retryCount = 0
    val device = MutableLiveData<DeviceItem>()
    val reachMaxRetry = MutableLiveData<Boolean>()
    val startRetry = MutableLiveData<Boolean>()
    /**
     * Set once the first device is posted; while true, further results are ignored.
     */
    private var published = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private var queryDisposable: Disposable? = null

    private fun querySingleDevice(uuid: String): Observable<DeviceItem> {
        // Failed or empty responses are dropped rather than turned into errors, so such an attempt
        // emits nothing and the timeout starts the next one.
        return DeviceQuery.querySingleFull(uuid)
            .filter { resp ->
                return@filter resp.isSuccess && resp.content != null
            }
            .map { resp ->
                return@map resp.content as DeviceItem
            }
    }

    fun clear() {
        TGLog.i(TAG, "[clear] ")
        queryDisposable?.run {
            if (!isDisposed) {
                TGLog.i(TAG, "[clear] dispose pre-query")
                dispose()
            }
        }
        // Removing all callbacks also cancels the pending timeout, so clear() on its own stops the
        // retry chain.
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun query() {
        TGLog.i(TAG, "[query] ")
        retryCount = 0
        queryInternal()
    }

    fun queryInternal() {
        TGLog.i(TAG, "[queryInternal] ...")
        clear()
        retryCount++
        if (retryCount > MAX_RETRY) {
            reachMaxRetry.postValue(true)
            return
        }

        queryDisposable = querySingleDevice(uuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result != null && !published) {
                    // Cancels the scheduled timeout so no further attempt follows a delivered
                    // device.
                    mainHandler.removeCallbacksAndMessages(null)
                    TGLog.i(TAG, "[queryInternal] publish result ${result.generateString()}")
                    device.postValue(result)
                    published = true
                }
            }, { error ->
                TGLog.i(TAG, "[queryInternal] error: $error")
            })
        // no result within the timeout: query again
        mainHandler.postDelayed({
            TGLog.i(TAG, "[queryInternal] timeout, start next try ...")
            // Only set while startRetry holds no value, so observers normally see it once, on the
            // first timeout.
            if (startRetry.value == null) {
                TGLog.i(TAG, "[queryInternal] post state")
                startRetry.postValue(true)
            }
            queryInternal()
        }, RETRY_TIMEOUT_MS)
        TGLog.i(TAG, "[queryInternal] query send")
    }

}
