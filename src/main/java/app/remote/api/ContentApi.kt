/*
 * Retrofit interface with two calls: a GET to any URL that returns the raw body, and a JSON
 * content request that takes a verify query parameter.
 */
package app.remote.api

import com.obnenor.colorbook.common.remote.model.RemoteContent
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ContentApi {

    @GET
    fun fetchUrl(
        @Url url: String
    ) : Observable<ResponseBody>

    @GET("/batiq_android/api/?format=json")
    fun getContent(
        @Query("verify") verify: String
    ): Observable<RemoteContent>
}
