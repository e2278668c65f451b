/*
 * Placement rules from JSON: a period, a from/to range or an explicit list of positions, any of
 * which may be null.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class Positioning {
    @SerializedName("period")
    var period: Int? = null
    @SerializedName("from_value")
    var startPosition: Int? = null
    @SerializedName("to_value")
    var endPosition: Int? = null
    @SerializedName("in_list")
    var fixedPositions: Array<Int?>? = null
}
