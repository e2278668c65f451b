/*
 * Turns a JSON string into a dialog with an optional title, message and button list.
 * AlertDialogParser.parse reads the top-level object and passes the "buttons" array to
 * AlertButtonParser.parse. Malformed JSON is not caught here, so the JSONException reaches the
 * caller.
 */
package app.config

import app.ads.optStringOrNull
import org.json.JSONArray
import org.json.JSONObject

class AlertDialog2(
    val title: String?,
    val message: String?,
    val buttons: List<AlertButton>?
) {
    class AlertButton(
        val name: String?,
        val script: String?
    ) {
        companion object AlertButtonParser {
            fun parse(obj: JSONArray?) : List<AlertButton>? {
                if (obj == null) {
                    // A missing "buttons" array gives a null list, while an empty array gives an
                    // empty list.
                    return null
                }

                val buttons = ArrayList<AlertButton>()
                for (i in 0..<obj.length()) {
                    // An element that is not an object throws JSONException, which ends the whole
                    // parse.
                    val button = obj.getJSONObject(i)

                    buttons.add(
                        AlertButton(
                            button.optStringOrNull("name"),
                            button.optStringOrNull("script")
                        )
                    )
                }

                return buttons
            }
        }
    }

    companion object AlertDialogParser {
        fun parse(json: String) : AlertDialog2 {
            val obj = JSONObject(json)

            return AlertDialog2(
                obj.optStringOrNull("title"),
                obj.optStringOrNull("message"),
                AlertButton.parse(obj.optJSONArray("buttons"))
            )
        }
    }
}
