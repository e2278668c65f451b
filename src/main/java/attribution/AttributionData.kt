package attribution

import org.json.JSONObject

data class AttributionData(
    val data: JSONObject?,
    val network: PopupCallback?,
    val networkUserId: String?
)
