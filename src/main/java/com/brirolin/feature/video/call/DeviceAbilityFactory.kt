/*
 * Declares the top-level log tag that CallAbilityFactory passes to TGLog.
 */
package com.brirolin.feature.video.call

const val TAG = "CallAbilityFactory"
