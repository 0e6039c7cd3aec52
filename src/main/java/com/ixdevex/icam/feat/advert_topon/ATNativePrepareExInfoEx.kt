/*
 * Subclasses TopOn's ATNativePrepareExInfo with no members of its own.
 */
package com.ixdevex.icam.feat.advert_topon

import com.anythink.nativead.api.ATNativePrepareExInfo

class ATNativePrepareExInfoEx : ATNativePrepareExInfo()
