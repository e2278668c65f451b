/*
 * Bundles an optional attribution JSON payload with a nullable network name and network user ID.
 */
package attribution

import org.json.JSONObject

data class AttributionData(
    val data: JSONObject?,
    val network: String?,
    val networkUserId: String?
)
