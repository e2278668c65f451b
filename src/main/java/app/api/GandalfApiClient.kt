/*
 * Sends token, campaign-context and analytics requests through one lazily built Retrofit instance,
 * which is created on first use by any service. getToken needs only the config and yields the
 * first token. The other three calls need a token the caller already holds, sent as "JWT <token>".
 * The token and context calls retry; sendAnalytics does not.
 */
package app.api

import app.campaign.GandalfConfig
import com.obnenor.gandalf.network.model.JSONRPCPayload
import network.service.ContextApi
import network.service.StoreApi
import network.service.TokenApi
import retrofit2.Retrofit

class GandalfApiClient(
    private val environment: Environment2
) {

    private val retrofit: Retrofit by lazy {
        RetrofitProvider(environment.getUrl()).build()
    }

    private fun authorizationHeader(token: String) = "JWT $token"

    private val tokenApi: TokenApi by lazy {
        retrofit.create(TokenApi::class.java)
    }

    private val contextApi: ContextApi by lazy {
        retrofit.create(ContextApi::class.java)
    }

    private val analyticsApi: StoreApi by lazy {
        retrofit.create(StoreApi::class.java)
    }

    fun getToken(config: GandalfConfig) = tokenApi
        .postTokenWithoutAuth(tokenPayload(config))
        .retry(3)

    fun reissueToken(authToken: String) = tokenApi
        .postToken(authorizationHeader(authToken), reissueTokenPayload())
        .retry(3)

    /**
     * retry(3) re-runs a failed request up to three more times before the error reaches the
     * subscriber; the result is mapped down to its context field.
     */
    fun getCampaignsContext(authToken: String, campaignTypes: Set<String>) = contextApi
        .getCampaignsContext(authorizationHeader(authToken), contextPayload(disabledCampaignTypes = campaignTypes))
        .retry(3)
        .map { it.context }

    fun sendAnalytics(authToken: String, payload: JSONRPCPayload) = analyticsApi
        .postStore(authorizationHeader(authToken), payload)

}
