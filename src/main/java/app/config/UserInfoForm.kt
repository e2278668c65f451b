/*
 * Holds the title styling and footer for the user info form, built either from fixed defaults or
 * from a JSON object whose missing keys take those same defaults.
 */
package app.config

import footer.Footer
import org.json.JSONObject

/**
 * This class holds user info form configuration
 */
class UserInfoForm(val title: String,
                   val titleColor: String,
                   val titleSize: Int,
                   val footer: Footer
) {

    companion object {
        fun createDefault(): UserInfoForm {
            return UserInfoForm("",
                "FFFFFF",
                16,
                Footer.createDefault()
                )
        }
        fun parse(obj: JSONObject): UserInfoForm {
            return try {
                val title = obj.optString("title", "")
                val titleColor = obj.optString("title_color", "FFFFFF")
                val titleSize = obj.optInt("title_size", 16)
                val footer = Footer.parse(obj.optJSONObject("footer"))
               return UserInfoForm(title, titleColor, titleSize, footer)
            } catch (ex: java.lang.Exception) {
                createDefault()
            }
        }
    }
}
