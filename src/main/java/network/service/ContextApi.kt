package network.service

import com.obnenor.gandalf.network.model.ContextResponse
import com.obnenor.gandalf.network.model.JSONRPCPayload
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ContextApi {

    /**
     * getContext: the campaigns context of the token's client. A JSON-RPC call, so it is a POST.
     */
    @POST("context")
    fun getCampaignsContext(@Header("Authorization") authorization: String, @Body payload: JSONRPCPayload): Single<ContextResponse>
}
