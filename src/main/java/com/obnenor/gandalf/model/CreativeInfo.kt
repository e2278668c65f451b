package com.obnenor.gandalf.model

import serialization.JsonKey

class CreativeInfo {

    @JsonKey("action_btn")
    var actionBtn : String? = null

    @JsonKey("body")
    var message : String? = null

    @JsonKey("title")
    var title: String? = null
    
    @JsonKey("close_btn")
    var closeBtn : String? = null

    /**
     * Stays null when the payload has no timeout.
     */
    @JsonKey("close_button_show_timeout")
    var showButtonTimeout : Int? = null

    @JsonKey("url")
    var pageUrl : String? = null

    @JsonKey("landscape")
    var landscape : String? = null

    @JsonKey("portrait")
    var portrait : String? = null

    //custom payload
    @JsonKey("value")
    var attributes : Map<String, Any>? = null

    /**
     * Read from "customs", kept apart from attributes, which come from "value".
     */
    @JsonKey("customs")
    var customAttributes : Map<String, Any>? = null

    @JsonKey("lang")
    var language: String? = null

    /**
     * id is filled from the "key" field, not an "id" field.
     */
    @JsonKey("key")
    var id : String? = null
}
