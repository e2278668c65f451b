package artwork.sync

import app.remote.api.ContentApi
import com.obnenor.colorbook.common.remote.model.RemoteContent
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Retrofit

/**
 * The content server: the list of remote categories and artworks, and their SVG files.
 */
class RemoteDataSource(retrofit: Retrofit) {

    private val api = retrofit.create(ContentApi::class.java)

    fun getContent(verify: String): Observable<RemoteContent> = api.getContent(verify)

    fun fetchUrl(url: String): Observable<ResponseBody> = api.fetchUrl(url)
}
