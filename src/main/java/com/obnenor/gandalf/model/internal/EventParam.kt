/*
 * Condition deserialized by Gson that names an input key, an operation, a value type and an
 * expected value, evaluated by match.
 */
package com.obnenor.gandalf.model.internal

import com.google.gson.annotations.SerializedName

class EventParam {
    @SerializedName("name")
    lateinit var name: String
    @SerializedName("operation")
    lateinit var operation: String
    @SerializedName("type")
    lateinit var type: String
    @SerializedName("value")
    var value: Any? = null
}
