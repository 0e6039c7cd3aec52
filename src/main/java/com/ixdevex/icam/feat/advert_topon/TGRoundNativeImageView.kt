/*
 * Clips the image to a rounded rectangle when asked, with the radius given in dip and kept in
 * pixels.
 */
package com.ixdevex.icam.feat.advert_topon

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

/** The icon of a native ad, with rounded corners when asked for. */
class TGRoundNativeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TGNativeImageView(context, attrs) {
    private var radiusPx = 0f

    /**
     * The provider reads radiusPx on each outline request, so the invalidateOutline call after a
     * change is what applies the new radius.
     */
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
        }
    }

    fun setNeedRadiu(need: Boolean) {
        clipToOutline = need
    }

    fun setRadiusInDip(dip: Int) {
        // For example, 8 dip at density 2.0 gives 16 px.
        radiusPx = dip * resources.displayMetrics.density
        invalidateOutline()
    }
}
