/*
 * Defines one page route, joined at compile time from SCHEMA and HOST.
 */
package com.brirolin.feature.router.urls

object TUrls {

    const val SCHEMA = "router://"

    const val HOST = "brirolin-ai"

    const val SAMPLE_PAGE = "$SCHEMA$HOST/sample/page/distribution"

}
