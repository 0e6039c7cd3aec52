package com.tg.ad.core.common.initializer

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.tencent.mmkv.MMKV

/**
 * Startup task that opens the MMKV store the ad code keeps its config in; AdvertSdkInitializer
 * names it as the task to run first. Returns the store's root directory.
 */
class MMKVInitializer : AndroidStartup<String>() {

    override fun create(context: Context): String = MMKV.initialize(context)

    override fun callCreateOnMainThread(): Boolean = true

    override fun waitOnMainThread(): Boolean = true
}
