/*
 * Loads the campaigns context from the Gandalf API and passes it to onContextReady. load() sets
 * the state to LOADING and calls requestToken. requestToken hands the token to fetchContext.
 * fetchContext sends HTTP failures to handleErrorBody, which may mark the token invalid and start
 * again at requestToken. All these paths share the state field, and every outcome except that
 * retry returns it to IDLE, so load() calls made while a request is in flight are ignored.
 */
package app.campaign

import android.annotation.SuppressLint
import app.api.GandalfApiClient
import app.api.TokenManager
import app.campaign.util.fromJsonOrNull
import common.Logger2
import app.session.AdShowLimiter
import app.session.isZeroCount
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.model.config.User
import com.obnenor.gandalf.network.model.ErrorResponse
import com.obnenor.gandalf.network.model.invalidTokenError
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException

class CampaignsContextLoader(
    var client: GandalfApiClient,
    private val authManager: TokenManager,
    private val sessionCounter: AdShowLimiter,
    private val user: User,
) {
    enum class LoadState {
        IDLE,
        LOADING
    }

    /**
     * Invoked on the main thread while state is still LOADING, so a load() call from inside this
     * callback returns without starting a new request.
     */
    var onContextReady: ((CampaignsContext) -> Unit)? = null

    @Volatile
    private var state = LoadState.IDLE

    init {
        // reset used default campaign types prior to fetching
        if (sessionCounter.sessionCount.isZeroCount()) {
            user.resetUsedDefaultCampaignTypes()
        }
    }

    /**
     * The chain yields null, and so resets state to IDLE, when the body is null, fails to parse as
     * ErrorResponse, or is not an invalid-token error. Only the invalid-token case marks the token
     * through updateValidity and requests a new one, keeping state at LOADING.
     */
    private fun handleErrorBody(token: String, body: ResponseBody?) {
        body
            ?.run {
                Gson().fromJsonOrNull(string(), ErrorResponse::class.java)
                    ?.takeIf { it.invalidTokenError }
                    ?.also {
                        authManager.updateValidity(token)
                        requestToken()
                    }
            }
            ?: run { state = LoadState.IDLE }
    }

    private fun requestToken() {
        authManager.getToken2 { result ->
            if (result.isSuccess) {
                // A successful result is assumed to hold a non-null token.
                fetchContext(result.getOrNull()!!)
            } else {
                Logger2.error("Failed to fetch authorization token.", result.exceptionOrNull())
                state = LoadState.IDLE
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchContext(token: String) {
        // The request runs on an IO thread, and both callbacks are delivered on the main thread.
        client.getCampaignsContext(token, user.usedDefaultCampaignTypes)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { context ->
                    onContextReady?.invoke(context)
                    state = LoadState.IDLE
                },
                { e ->
                    if (e is HttpException) {
                        handleErrorBody(token, e.response()?.errorBody())
                    } else {
                        Logger2.error("Failed to request context.", e)
                        state = LoadState.IDLE
                    }
                }
            )
    }

    /**
     * Returns at once if a request is in flight. Only the terminal callbacks below set the state
     * back to IDLE.
     */
    fun load() {
        if (state == LoadState.LOADING) return
        state = LoadState.LOADING

        requestToken()
    }
}
