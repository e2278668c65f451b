/*
 * Two time zone choices, which Gson matches to the JSON strings "UTC" and "CLIENT".
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

enum class Timezone {
    @SerializedName("UTC")
    UTC,
    @SerializedName("CLIENT")
    CLIENT
}
