/*
 * Masks password text with asterisks by wrapping the source in a sequence whose every character
 * reads as '*' while keeping its length, so cursor and selection positions still line up.
 */
package com.tg.app.activity.device.settings.hotspot

import android.text.method.PasswordTransformationMethod
import android.view.View

/**
 * 自定义密码类型，星号
 */
internal class StarPasswordTransformationMethod : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return MaskedCharSequence(source)
    }

    private class MaskedCharSequence(
        private val source: CharSequence
    ) : CharSequence {
        override val length: Int get() = source.length

        override fun get(index: Int): Char = '*'

        /**
         * Slices are wrapped again, so any copied or measured part stays masked.
         */
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return MaskedCharSequence(source.subSequence(startIndex, endIndex))
        }
    }
}
