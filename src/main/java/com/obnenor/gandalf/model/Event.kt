/*
 * Describes one event by id, with optional params and optional positioning values read from the
 * global, session, event_in_session and app_version keys. The class is open so it can be
 * subclassed.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.EventParam

import com.google.gson.annotations.SerializedName

open class Event {
    @SerializedName("global")
    var globalPositioning: Positioning? = null

    @SerializedName("id")
    lateinit var id: String

    @SerializedName("params")
    var params: List<EventParam>? = null

    @SerializedName("session")
    var sessionPositioning: Positioning? = null

    /**
     * Typed SessionPositioning, unlike the three Positioning fields.
     */
    @SerializedName("event_in_session")
    var eventInSession: SessionPositioning? = null

    @SerializedName("app_version")
    var versionPositioning: Positioning? = null
}
