package com.brirolin.core.value.added.service

import com.google.gson.Gson
import com.google.gson.JsonObject

/** What a value-added service or plan gives: storage, AI detection, smart-box support. */
data class Abilities(
    val storage: StorageAbility?,
    val ai: AiAbility?,
    val smartBox: SmartBoxAbility?
)

private val gson = Gson()

/** The abilities in the cloud's "ability" object, whose keys each ability reads; null without one. */
fun formatAbilities(data: JsonObject?): Abilities? = data?.let {
    Abilities(
        gson.fromJson(it, StorageAbility::class.java),
        gson.fromJson(it, AiAbility::class.java),
        gson.fromJson(it, SmartBoxAbility::class.java)
    )
}
