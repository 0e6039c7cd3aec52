package com.ixdevex.icam.data.bluetooth.source

import java.util.Locale

/**
 * The Bluetooth scan's name filter: a name matches when it holds one of the [keywords], case
 * ignored, as the device list's and the add screen's own filters test it; an empty name never does.
 */
class MatchingRule(private val keywords: List<String>) : (String) -> Boolean {
    override fun invoke(name: String): Boolean {
        if (name.isEmpty()) return false
        val upper = name.uppercase(Locale.ROOT)
        return keywords.any { upper.contains(it.uppercase(Locale.ROOT)) }
    }
}
