package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.EventParam

import serialization.JsonKey

/**
 * Open so subclasses share these fields; only id is required, every positioning is nullable.
 */
internal open class Event {
    @JsonKey("global")
    var globalPositioning: Positioning? = null

    @JsonKey("id")
    lateinit var id: String

    @JsonKey("params")
    var params: List<EventParam>? = null

    @JsonKey("session")
    var sessionPositioning: Positioning? = null

    @JsonKey("event_in_session")
    var eventInSession: SessionPositioning? = null

    @JsonKey("app_version")
    var versionPositioning: Positioning? = null
}
