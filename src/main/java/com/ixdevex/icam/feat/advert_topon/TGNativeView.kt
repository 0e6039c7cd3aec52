package com.ixdevex.icam.feat.advert_topon

import android.content.Context
import android.util.AttributeSet
import com.anythink.nativead.api.ATNativeAdView

/** The view a native ad of any platform is rendered into. */
class TGNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ATNativeAdView(context, attrs, defStyleAttr)
