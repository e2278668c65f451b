package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.BannerPosition
import com.obnenor.gandalf.model.internal.PromotedApplication
import k7.c_2

/**
 * Every field is nullable and starts as null, so callers must handle any of them being absent.
 */
class MetaInfo {
    @c_2("banner_position")
    var bannerPosition: BannerPosition? = null
    @c_2("promoted_application")
    var application: PromotedApplication? = null
    @c_2("promoted_link")
    var promotedLink: String? = null
    @c_2("creative")
    var creative: CreativeModel? = null
    @c_2("splashscreen")
    var splash: SplashscreenModel? = null
}
