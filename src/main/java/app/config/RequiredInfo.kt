/*
 * Parses a JSON array of question descriptions into RequiredInfo objects. parseRequiredInfoList
 * re-serializes each element and hands it to parseRequiredInfo, which picks DateInfo,
 * SingleSelectInfo or NaturalNumberInfo by the "Type" key.
 */
package app.config

import app.assets.Result2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal interface RequiredInfo {
    val title: String
    val name: String

    enum class RequiredInfoType {
        Date,
        SingleSelectSet,
        NaturalNumber
    }

    companion object RequiredInfoParser {
        fun parseRequiredInfoList(requiredInfoList: String?): Result2<List<RequiredInfo>> {
            // Null or empty input is a Failure rather than an empty list, whereas "[]" succeeds
            // with an empty list.
            if (requiredInfoList.isNullOrEmpty()) {
                return Result2.Failure("No required info to parse.", 0, null)
            }
            try {
                val parsed = JSONArray(requiredInfoList)
                val list = ArrayList<RequiredInfo>()

                for (i in 0..<parsed.length()) {
                    val requiredInfoObj = parsed.get(i).toString()

                    val info = parseRequiredInfo(requiredInfoObj)
                    when (info) {
                        is Result2.Success<RequiredInfo> -> {
                            list.add(info.value)
                        }
                        is Result2.Failure -> {
                            // The first bad element aborts the whole list and passes its message,
                            // code and cause on unchanged, so a partial list is never returned.
                            return Result2.Failure(info.message, info.code, info.cause)
                        }
                    }
                }
                return Result2.Success<List<RequiredInfo>>(list)
            } catch (e: JSONException) {
                // Code 1 marks a malformed outer array, while per-element failures from
                // parseRequiredInfo carry code 0.
                return Result2.Failure("Exception parsing required information.", 1, e)
            }
        }

        fun parseRequiredInfo(requiredInfoObj: String): Result2<RequiredInfo> {
            try {
                val requiredInfoJson = JSONObject(requiredInfoObj)
                val type = requiredInfoJson.getString("Type")
                // valueOf is case-sensitive, so "date" does not match Date. An unknown name throws
                // IllegalArgumentException, which the catch below turns into a Failure.
                return when (RequiredInfoType.valueOf(type)) {
                    RequiredInfoType.Date -> {
                        Result2.Success<RequiredInfo>(
                            DateInfo.parse(requiredInfoJson)
                        )
                    }

                    RequiredInfoType.SingleSelectSet -> {
                        Result2.Success<RequiredInfo>(
                            SingleSelectInfo.parse(requiredInfoJson)
                        )
                    }

                    RequiredInfoType.NaturalNumber -> {
                        Result2.Success<RequiredInfo>(
                            NaturalNumberInfo.parse(requiredInfoJson)
                        )
                    }
                }
            } catch(e: Exception) {
                // Catching Exception rather than only JSONException also covers errors thrown by
                // the three type parsers and by valueOf.
                return Result2.Failure("Exception parsing required information.", 0, e)
            }
        }
    }
}
