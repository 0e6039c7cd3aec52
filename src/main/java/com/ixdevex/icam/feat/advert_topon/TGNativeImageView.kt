package com.ixdevex.icam.feat.advert_topon

import android.content.Context
import android.util.AttributeSet
import com.anythink.nativead.api.ATNativeImageView

class TGNativeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ATNativeImageView(context, attrs, defStyleAttr)
