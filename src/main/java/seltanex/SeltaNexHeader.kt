/*
 * Builds the styling and text settings of a prompt header from a JSON object into a serializable
 * value. When the object is null, a fixed set of built-in defaults is used. Otherwise every field
 * except the spinner colour is required, and a missing or mistyped key aborts parsing with a
 * JSONException. The presenter later turns the colour strings into colours and fills the countdown
 * template.
 */
package seltanex

import app.ads.optStringOrNull
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

data class SeltaNexHeader(
    val bgColor: String,
    val titleText: String,
    val nextButtonText: String,
    val finishButtonText: String,
    val countDownText: String,
    val finishButtonMinWidth: Int,
    val finishButtonMinHeight: Int,
    val nextButtonMinWidth: Int,
    val nextButtonMinHeight: Int,
    val nextButtonColor: String,
    val finishButtonColor: String,
    val pageIndicatorColor: String,
    val pageIndicatorSelectedColor: String,
    val minimumHeaderHeight: Int,
    val closeButtonColor: String,
    val chevronColor: String,
    val spinnerColor: String?

) : Serializable {

    companion object Parser {

        /**
         * The getString, getInt and getJSONObject calls on org.json throw when a key is absent or
         * has the wrong type, so a partial header never gets built.
         */
        @Throws(JSONException::class)
        fun parse(headerJSON: JSONObject?): SeltaNexHeader {

            // A null argument is not an error. It selects the default branch, so callers without
            // header JSON still get a complete header.
            if (headerJSON != null) {
                // Colours are kept as hex strings with no leading '#', as in the defaults, and are
                // converted by parseHexColor in the presenter.
                val headerBackgroundColor = headerJSON.getString("header_background_color")
                val titleText = headerJSON.getString("title_text")
                val nextButtonText = headerJSON.getString("next_button_text")
                val finishButtonText = headerJSON.getString("finish_button_text")
                // The template must hold one format placeholder: the presenter passes it to
                // String.format with the time and falls back to the raw time on a format error.
                val countdownText = headerJSON.getString("countdown_text")
                // Each size object is looked up once per dimension, and both width and height are
                // required integers inside it.
                val finishButtonMinWidth =
                    headerJSON.getJSONObject("finish_button_minimum_size").getInt("width")
                val finishButtonMinHeight =
                    headerJSON.getJSONObject("finish_button_minimum_size").getInt("height")
                val nextButtonMinWidth =
                    headerJSON.getJSONObject("next_button_minimum_size").getInt("width")
                val nextButtonMinHeight =
                    headerJSON.getJSONObject("next_button_minimum_size").getInt("height")
                val nextButtonColor = headerJSON.getString("next_button_color")
                val finishButtonColor = headerJSON.getString("finish_button_color")
                val pageIndicatorColor = headerJSON.getString("page_indicator_color")
                val pageIndicatorColorSelected = headerJSON.getString("page_indicator_color_selected")
                val minimumHeaderHeight = headerJSON.getInt("minimum_header_height")
                val closeButtonColor = headerJSON.getString("close_button_color")
                val chevronColor = headerJSON.getString("chevron_color")
                // This is the only field read through a nullable helper, which matches
                // spinnerColor being the only nullable property.
                val spinnerColor = headerJSON.optStringOrNull("spinner_tint_color")

                return SeltaNexHeader(
                    headerBackgroundColor,
                    titleText,
                    nextButtonText,
                    finishButtonText,
                    countdownText,
                    finishButtonMinWidth,
                    finishButtonMinHeight,
                    nextButtonMinWidth,
                    nextButtonMinHeight,
                    nextButtonColor,
                    finishButtonColor,
                    pageIndicatorColor,
                    pageIndicatorColorSelected,
                    minimumHeaderHeight,
                    closeButtonColor,
                    chevronColor,
                    spinnerColor
                )
            } else {
                //default values
                return SeltaNexHeader(
                    "D9D9D9",
                    "<font color='#3a3a3a'>Some websites</font>",
                    "<font color='#ffffff'>Next</font>",
                    "<font color='#ffffff'>Finish</font>",
                    "<font color='#5D5D5D'><b>%s</b></font>",
                    60,
                    20,
                    60,
                    20,
                    "527FBD",
                    "527FBD",
                    "AAAAAA",
                    "527FBD",
                    55,
                    "5D5D5D",
                    "ffffff",
                    "737373"

                )
            }
        }
    }
}
