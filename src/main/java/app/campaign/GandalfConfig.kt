/*
 * Bundles application, user and geo-IP settings with data taken from the context. The Device is
 * built once at construction, while country code and language tag are re-read on every access.
 */
package app.campaign

import android.content.Context
import app.campaign.util.countryCode
import app.campaign.util.languageTag
import com.obnenor.gandalf.model.config.Application
import com.obnenor.gandalf.model.config.Device
import com.obnenor.gandalf.model.config.User

data class GandalfConfig(
    private val context: Context,
    val application: Application,
    val user: User,
    val turnOffGeoIP: Boolean?
){
    val device = Device(context)

    val countryCode: String
        get() = context.countryCode

    val languageTag: String
        get() = context.languageTag
}
