/*
 * Holds one search hit: an optional display name and a required identity.
 */
package com.brirolin.feature.device.binding.search

data class SearchedDevice(
    val name: String = "",
    val identity: String
)
