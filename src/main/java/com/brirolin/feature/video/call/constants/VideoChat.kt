/*
 * Holds the shared log tag string for the video chat feature.
 */
package com.brirolin.feature.video.call.constants

object VideoChat {
    const val TAG = "_VideoChat_"
}
