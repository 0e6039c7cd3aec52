package com.brirolin.core.backend.service.ep

/** The cloud environments the app can talk to; the names are stored as they are. */
enum class Env {
    PRODUCT,
    PRE_PRODUCT,
    TEST
}
