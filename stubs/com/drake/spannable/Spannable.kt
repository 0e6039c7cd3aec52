// Stand-in for the Spannable library's addSpan (com.drake.spannable, not served by a registry
// this build reaches): appends text that carries the given span, or list of spans.
package com.drake.spannable

import android.text.SpannableStringBuilder
import android.text.Spanned

fun CharSequence.addSpan(text: CharSequence, what: Any?, flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE): CharSequence {
    val builder = SpannableStringBuilder(this)
    val start = builder.length
    builder.append(text)
    val spans = when (what) {
        null -> emptyList()
        is List<*> -> what
        is Array<*> -> what.toList()
        else -> listOf(what)
    }
    spans.filterNotNull().forEach { builder.setSpan(it, start, builder.length, flags) }
    return builder
}

