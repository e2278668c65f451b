/*
 * An optional version range from the keys "from" and "to", kept as strings.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class VersionLimit {
    @SerializedName("from")
    var versionFrom: String ? = null
    @SerializedName("to")
    var versionTo: String ? = null
}
