/*
 * A Gson-mapped holder for the list of algorithm names listed under "algorithm".
 */
package com.brirolin.core.value.added.service

import com.google.gson.annotations.SerializedName

data class AiAbility(
        @SerializedName("algorithm")
        var algorithm: List<String>?
)
