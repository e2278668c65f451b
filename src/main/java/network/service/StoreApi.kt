/*
 * Declares the Retrofit endpoint that POSTs a JSON-RPC payload to the store path with an
 * authorization header and emits one StoreResponse.
 */
package network.service

import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.StoreResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface StoreApi {

    /**
     * store: one model's analytics events.
     */
    @POST("store")
    fun postStore(@Header("Authorization") authorization: String, @Body payload: JSONRPCPayload): Single<StoreResponse>
}
