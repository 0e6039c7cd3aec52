/*
 * Extends TopOn's native image view with a Glide bitmap load. Its outcome, the bitmap or null on
 * failure, goes to a one-method callback that Java and Kotlin callers can both pass as a lambda.
 */
package com.ixdevex.icam.feat.advert_topon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.anythink.nativead.api.ATNativeImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

open class TGNativeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ATNativeImageView(context, attrs, defStyleAttr) {

    fun interface BitmapCallback {
        fun onBitmap(bitmap: Bitmap?)
    }

    /** Loads the image at [url] and hands it to [callback]; null when it cannot be loaded. */
    fun loadImage(context: Context, url: String?, callback: BitmapCallback) {
        // Glide.with(context) ties the request to that context's lifecycle; the bitmap is only
        // handed to the callback and is never set on this view.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = callback.onBitmap(resource)

            override fun onLoadFailed(errorDrawable: Drawable?) = callback.onBitmap(null)

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
