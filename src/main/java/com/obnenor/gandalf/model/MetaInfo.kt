/*
 * Optional campaign metadata read by Gson from JSON: a banner position, a promoted app or link, a
 * creative and a splash screen.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.BannerPosition
import com.obnenor.gandalf.model.internal.PromotedApplication
import com.google.gson.annotations.SerializedName

class MetaInfo {
    /**
     * Each field stays null when its key is missing from the JSON.
     */
    @SerializedName("banner_position")
    var bannerPosition: BannerPosition? = null
    @SerializedName("promoted_application")
    var application: PromotedApplication? = null
    @SerializedName("promoted_link")
    var promotedLink: String? = null
    @SerializedName("creative")
    var creative: CreativeModel? = null
    @SerializedName("splashscreen")
    var splash: SplashscreenModel? = null
}
