/*
 * Parses the texts for a cancellation prompt. "message", "exit" and "continue" are all required,
 * so a missing key, a null or empty string, or malformed JSON yields a Failure instead of a
 * partial dialog. The class is Serializable, which lets a Serializable Offer hold it.
 */
package app.config

import app.assets.Result2
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class CancellationDialog(
    val message: String,
    val exitText: String,
    val continueText: String
) : Serializable {
    companion object CancellationDialogParser {
        fun parse(str: String?): Result2<CancellationDialog> {
            if (str.isNullOrEmpty()) {
                return Result2.Failure("String is null or empty", 0, null)
            }

            try {
                val json = JSONObject(str)
                val message = json.getString("message")
                val exitText = json.getString("exit")
                val continueText = json.getString("continue")
                return Result2.Success(CancellationDialog(message, exitText, continueText))
            } catch(e:JSONException) {
                return Result2.Failure("Exception parsing cancellation dialog", 0, e)
            }
        }
    }
}
