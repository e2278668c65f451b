package app.campaign

import android.content.Context
import app.campaign.util.getCountryCode
import app.campaign.util.getLanguageTag
import com.obnenor.gandalf.model.config.Application
import com.obnenor.gandalf.model.config.Device
import com.obnenor.gandalf.model.config.User

internal data class GandalfConfig(
    private val context: Context,
    val application: Application,
    val user: User,
    val turnOffGeoIP: Boolean?
){
    /**
     * Device is created once, at construction.
     */
    val device = Device(context)

    val appIdentifier: String
        get() = getCountryCode(context)

    val deviceIdentifier: String
        get() = getLanguageTag(context)
}
