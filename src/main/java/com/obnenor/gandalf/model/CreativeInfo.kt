/*
 * Text, buttons, image references and extra payload of a creative, all nullable so that any JSON
 * key may be missing.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class CreativeInfo {

    @SerializedName("action_btn")
    var actionBtn : String? = null

    @SerializedName("body")
    var message : String? = null

    @SerializedName("title")
    var title: String? = null
    
    @SerializedName("close_btn")
    var closeBtn : String? = null

    @SerializedName("close_button_show_timeout")
    var showButtonTimeout : Int? = null

    @SerializedName("url")
    var pageUrl : String? = null

    @SerializedName("landscape")
    var landscape : String? = null

    @SerializedName("portrait")
    var portrait : String? = null

    //custom payload
    @SerializedName("value")
    var attributes : Map<String, Any>? = null

    /**
     * Read from "customs", apart from the "value" payload above; with Gson's default settings,
     * numbers inside both maps arrive as Double.
     */
    @SerializedName("customs")
    var customAttributes : Map<String, Any>? = null

    @SerializedName("lang")
    var language: String? = null

    /**
     * The JSON "key" field is stored as id here, while ContentItem keeps the name key.
     */
    @SerializedName("key")
    var id : String? = null
}
