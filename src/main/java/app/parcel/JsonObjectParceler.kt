package app.parcel

import android.os.Parcel
import kb.a_2
import org.json.JSONObject

/**
 * Warning: liberal use of reflection
 */
object JsonObjectParceler: a_2<JSONObject> {
    override fun b(source: Parcel?): JSONObject {
        val json = source!!.readString()
        return JSONObject(json)
    }

    override fun a(input: JSONObject, targetParcel: Parcel?, flags: Int) {
        // Reads a private field by name and throws NoSuchFieldException if it is absent.
        val field = JSONObject::class.java.getDeclaredField("jsonObject")
        field.isAccessible = true
        val stringValue = field.get(input)
        // Writes that field's string form, which the read side parses back.
        targetParcel!!.writeString(stringValue.toString())
    }
}
