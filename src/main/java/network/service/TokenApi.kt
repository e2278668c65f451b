package network.service

import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.TokenResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface TokenApi {

    /**
     * getToken: a new token for the client described by the payload.
     */
    @POST("token")
    fun postTokenWithoutAuth(@Body payload: JSONRPCPayload): Single<TokenResponse>

    /**
     * reissueToken: a new token in place of the one in the authorization header.
     */
    @POST("token")
    fun postToken(@Header("Authorization") authorization: String, @Body payload: JSONRPCPayload): Single<TokenResponse>
}
