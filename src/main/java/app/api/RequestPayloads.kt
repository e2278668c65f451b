/*
 * Builds the JSON-RPC request bodies the API client sends, each naming one method ("getContext",
 * "store", "reissueToken" or "getToken"), with the request id defaulting to "1".
 */
package app.api

import app.campaign.GandalfConfig
import com.obnenor.gandalf.network.model.ApplicationParams
import com.obnenor.gandalf.network.model.ContextParams
import com.obnenor.gandalf.network.model.DeviceParams
import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.SegmentationParams
import com.obnenor.gandalf.network.model.StoreParams
import com.obnenor.gandalf.network.model.TokenParams

/**
 * GandalfApiClient passes its campaignTypes set here as disabledCampaignTypes, wrapped unchanged
 * in ContextParams.
 */
fun contextPayload(
    id: String = "1",
    disabledCampaignTypes: Set<String>
) = JSONRPCPayload(
    id,
    "getContext",
    ContextParams(
        disabledCampaignTypes
    )
)

/**
 * Pairs a model name with its objects in StoreParams under the "store" method; the id comes last
 * here, unlike the other builders.
 */
fun storePayload(
    model: String,
    objects: List<Any>,
    id: String = "1"
) = JSONRPCPayload(
    id,
    "store",
    StoreParams(model, objects)
)

/**
 * Carries no params, because the caller's token travels only in the Authorization header that
 * GandalfApiClient.reissueToken adds.
 */
fun reissueTokenPayload(
    id: String = "1"
) = JSONRPCPayload(
    id,
    "reissueToken"
)

/**
 * The last TokenParams value is false only when turnOffGeoIP is true; a false or null flag sends
 * null.
 */
fun tokenPayload(
    config: GandalfConfig,
    id: String = "1"
) = JSONRPCPayload(
    id,
    "getToken",
    TokenParams(
        config.user.id,
        ApplicationParams(
            config.application.name,
            config.application.version
        ),
        DeviceParams(
            config.device.name,
            config.device.version
        ),
        SegmentationParams(
            config.languageTag,
            config.countryCode,
            config.application.firstLaunchDate,
            config.application.firstLaunchInSeconds,
            config.user.isNewUser,
            config.application.supportedOrientation.value
        ),
        if (config.turnOffGeoIP == true) false else null
    )
)
