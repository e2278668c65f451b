/*
 * Builds the UI components config from an optional JSON string, giving each section to its own
 * parser and filling any absent section, or the whole config, with defaults. Neither a null string
 * nor malformed JSON throws to the caller: both yield an all-default config, and malformed JSON
 * also logs an error.
 */
package app.config

import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONException
import org.json.JSONObject

/**
 * This class holds JSON parsed UI components
 */
class UiComponentsConfig (val noAd: UnavailableMessage, val userInfoForm: UserInfoForm) {
    companion object {
        fun parse(jsonStr: String?): UiComponentsConfig {
            return if (jsonStr != null) {
                try {
                    val mainObj = JSONObject(jsonStr)
                    val userInfoForm: UserInfoForm =
                        if (mainObj.has("user_info_form")) {
                            UserInfoForm.parse(mainObj.getJSONObject("user_info_form"))
                        } else {
                            UserInfoForm.createDefault()
                        }
                    val noAd: UnavailableMessage =
                        if (mainObj.has("no_ad")) {
                            UnavailableMessage.parse(mainObj.getJSONObject("no_ad"))
                        } else {
                            UnavailableMessage.createDefault()
                        }
                    UiComponentsConfig(noAd, userInfoForm)
                } catch (ex: JSONException) {
                    DraraTixLog.e("Exception parsing UI Components")
                    UiComponentsConfig(UnavailableMessage.createDefault(),
                        UserInfoForm.createDefault()
                    )
                }
            } else {
                UiComponentsConfig(UnavailableMessage.createDefault(),
                    UserInfoForm.createDefault()
                )
            }
        }
    }
}
