/*
 * Completes web URLs. Relative paths get CoreApiUrl.TG_STATIC in front, a "?" is added when the
 * input has none, and a language parameter is appended. Blank input is returned unchanged.
 */
package com.tg.app.util

import com.blankj.utilcode.util.ActivityUtils
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.tg.appcommon.android.LanguageUtils

import kotlin.jvm.JvmStatic

object TGWebUrlHelper {
    @JvmStatic
    fun complement(url: String): String {
        if (url.isBlank()) return url
        return normalizeUrl(url).appendLanguage()
    }

    private fun String.appendLanguage(): String {
        // The language is looked up with the top activity's application context, which is null
        // when there is no top activity.
        return this + "&language=" + LanguageUtils.getLanguage(ActivityUtils.getTopActivity()?.applicationContext)
    }

    /**
     * 路径补全
     * @param url String
     * @return String
     */
    private fun normalizeUrl(url: String): String {
        if (url.isBlank()) return url
        var headTextUrl = if (!url.startsWith("http")) {
            CoreApiUrl.TG_STATIC + url
        } else url
        // This tests the original url, so "faq" becomes TG_STATIC + "faq?" and then gets
        // "&language=…" appended.
        if (!url.contains("?")) {
            headTextUrl += "?"
        }
        return headTextUrl
    }
}
