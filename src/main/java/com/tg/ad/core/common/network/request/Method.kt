package com.tg.ad.core.common.network.request

internal enum class METHOD { GET, POST, PATCH, DELETE }

/** Marks a class whose members keep their names in a shrunk build. */
@Retention(AnnotationRetention.BINARY)
annotation class TGNotProguard
