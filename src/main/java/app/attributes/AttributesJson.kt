/*
 * Builds a JSONObject of the form {"attributes": {outerKey: {name: value}}} from a two-level
 * attribute map.
 */
package app.attributes

import com.revenuecat.purchases.subscriberattributes.a_2
import org.json.JSONObject

object AttributesJson {

    fun toJson(attributes: Map<String, Map<String, a_2>>): JSONObject {
        return JSONObject().apply {
            val jsonAttributes = JSONObject()
            for (overridenByEntry in attributes) {
                val attributesJSON = JSONObject()
                val overridenBy = overridenByEntry.key
                for (entry in overridenByEntry.value) {
                    val key = entry.key
                    val attribute = entry.value
                    // Each stored value is whatever the attribute's f() returns.
                    attributesJSON.put(key, attribute.f())
                }
                jsonAttributes.put(overridenBy, attributesJSON)
            }
            put("attributes", jsonAttributes)
        }
    }

}
