package app.parcel

import android.os.Parcel
import kotlinx.android.parcel.Parceler
import org.json.JSONObject

object JsonObjectParceler: Parceler<JSONObject> {
    override fun create(source: Parcel): JSONObject {
        val json = source.readString()
        return JSONObject(json)
    }

    override fun JSONObject.write(targetParcel: Parcel, flags: Int) {
        // Writes the object's JSON text, which the read side parses back.
        targetParcel.writeString(toString())
    }
}
