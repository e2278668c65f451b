package com.obnenor.gandalf.model.internal

import json.JsonKey

/**
 * The JSON values "top" and "bottom" map to these constants.
 */
enum class BannerPosition {

    @JsonKey("top") TOP,
    @JsonKey("bottom") BOTTOM
}
