package app.api

import android.annotation.SuppressLint
import app.campaign.GandalfConfig
import app.campaign.GeneralStorage
import app.session.AdShowLimiter
import app.session.isZeroCount
import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.TokenResponse
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Callbacks arriving while a request runs are queued and all answered by that one result.
 */
class TokenManager(
  var client: GandalfApiClient,
  private val storage: GeneralStorage,
  val config: GandalfConfig,
  sessionCounter: AdShowLimiter,
) {
  enum class State {
    IDLE,
    LOADING
  }

  @Volatile private var state: State = State.IDLE

  //Queue of callbacks which are waiting for token
  private val callbacks = CopyOnWriteArrayList<(Result<String>) -> Unit>()
  private var tokenRequested = false

  init {
    // Drop the stored token while the session count is zero
    if (sessionCounter.sessionCount.isZeroCount()) {
      clearStoredToken()
    }
    // The stored device id holds the language tag: an empty or different one counts as a new
    // device, so the tag is saved and the token dropped.
    if (storage.storedDeviceId().isEmpty() || storage.storedDeviceId() != config.languageTag) {
      storage.saveDeviceId(config.languageTag)
      clearStoredToken()
    }
  }

  /**
   * After updateValidity confirms the caller's token equals the stored one, a refresh is forced:
   * reissue if a token is stored, else a new one from config. Otherwise a stored token returns at
   * once, without network.
   */
  fun getToken2(callback: (Result<String>) -> Unit) {
    if (tokenRequested) {
      enqueueCallback(callback, readStoredToken().isNotEmpty())
    } else {
      fetchCachedOrRequest(callback)
    }
  }

  private fun readStoredToken(): String = storage.readToken()

  @SuppressLint("CheckResult")
  private fun fetchTokenRemote() {
    client.reissueToken(readStoredToken())
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        { response -> onRemoteSuccess(response) },
        { error -> onRemoteFailure(error) },
      )
  }

  @SuppressLint("CheckResult")
  private fun requestTokenFromConfig() {
    client.getToken(config)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        { response -> onConfigSuccess(response) },
        { error -> onConfigFailure(error) },
      )
  }

  private fun onRemoteSuccess(response: TokenResponse) {
    handleResponse(Result.success(response), null)
  }

  private fun onRemoteFailure(error: Throwable) {
    handleResponse(Result.failure(error), reissueTokenPayload())
  }

  private fun onConfigSuccess(response: TokenResponse) {
    handleResponse(Result.success(response), null)
  }

  private fun onConfigFailure(error: Throwable) {
    handleResponse(Result.failure(error), tokenPayload(config))
  }

  /**
   * Adds [callback] to the queue and starts fetching the token
   * unless a request is already running
   */
  private fun enqueueCallback(callback: (Result<String>) -> Unit, fetchRemote: Boolean) {
    callbacks.add(callback)

    // the call already enqueued, wait for response
    if (state == State.LOADING) {
      return
    }

    state = State.LOADING
    if (fetchRemote) {
      fetchTokenRemote()
    } else {
      requestTokenFromConfig()
    }
  }

  private fun fetchCachedOrRequest(callback: (Result<String>) -> Unit) {
    val storedToken = readStoredToken()
    if (storedToken.isNotEmpty()) {
      callback(Result.success(storedToken))
    } else {
      enqueueCallback(callback, false)
    }
  }

  /**
   * Broadcasts an error to all awaiting callbacks and clears queue
   */
  private fun failCallbacks(error: Throwable) {
    callbacks.forEach { it(Result.failure(error)) }
    callbacks.clear()
  }

  /**
   * Updates storage with new token value, passes it to all awaiting callbacks and clears queue
   */
  private fun completeWithToken(token: String) {
    // Cleared only on success, so after a failure the next getToken2 takes the refresh path again.
    tokenRequested = false
    storage.saveToken(token)
    callbacks.forEach { it(Result.success(token)) }
    callbacks.clear()
  }

  private fun handleResponse(result: Result<TokenResponse>, payload: JSONRPCPayload?) {
    // Reset on both paths so the next getToken2 can start a request.
    state = State.IDLE
    if (result.isSuccess) {
      result.getOrThrow().token?.let(::completeWithToken) ?: failCallbacks(IllegalStateException("Illegal state: token is empty."))
    } else {
      // An HTTP error with a body becomes a message holding that body and the request payload as
      // JSON; otherwise the original exception is kept.
      val error = when (val exception = result.exceptionOrNull()) {
        is HttpException -> {
          exception.response()?.errorBody()?.let {
            Exception("Error: ${it.string()}. RequestBody: ${Gson().toJson(payload)}")
          }
        }
        else -> null
      } ?: result.exceptionOrNull() ?: IllegalStateException("Unknown error")
      failCallbacks(error)
    }
  }

  fun clearStoredToken() {
    storage.clearToken()
  }

  fun updateValidity(token: String) {
    tokenRequested = token.isNotEmpty() && (token == readStoredToken())
  }
  
}
