/*
 * Receives a searched device once it has been selected.
 */
package com.brirolin.feature.device.binding.search

interface OnSearchedDeviceSelected {
    fun onSelected(device: SearchedDevice)
}
