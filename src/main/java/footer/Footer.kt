package footer

import org.json.JSONObject
import java.io.Serializable

/**
 * Footer of the ad screens. overrideBgColor makes the offer copy its header's colour in.
 */
class Footer(var bgColor: String, val overrideBgColor: Boolean) : Serializable {
    companion object {
        fun createDefault() = Footer("#FFFFFF", false)

        fun parse(obj: JSONObject?): Footer = if (obj == null) createDefault() else
            Footer(obj.optString("background_color", "#FFFFFF"), obj.optBoolean("override_background_color"))
    }
}
