package com.ixdevex.icam.data.device_yardlamp.source.local

import javax.inject.Inject

/** The yard lamp's settings kept on the phone; the lamp screens' view models hold it by this class. */
class DefaultLampSettingLocalLocalDataSource @Inject constructor()
