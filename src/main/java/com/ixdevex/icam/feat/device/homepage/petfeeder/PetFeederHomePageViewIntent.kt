package com.ixdevex.icam.feat.device.homepage.petfeeder

/** What the user does on the pet feeder's home page. */
sealed class PetFeederHomePageViewIntent {
    object Refresh : PetFeederHomePageViewIntent()
    object FeedNowClick : PetFeederHomePageViewIntent()
    data class FeedCopiesConfirm(val copies: Int) : PetFeederHomePageViewIntent()
    object FeedPlanClick : PetFeederHomePageViewIntent()
    data class HighlightClick(val position: Int) : PetFeederHomePageViewIntent()
}
