/*
 * A splash screen from JSON, with a type string and a timing context that must both be set before
 * use.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class SplashscreenModel {
    @SerializedName("context")
    lateinit var context: SplashscreenContext
    @SerializedName("type")
    lateinit var type: String
}
