package app.initialization

import com.draratix.android.sdk.model.ParameterCollectorIf

/**
 * Starts the core script's initialization and waits for its answer.
 */
internal interface InitializationHandler {
    suspend fun initialize(delegator: InitializationDelegator, parameterCollector: ParameterCollectorIf): InitializationResult
    suspend fun reportUpgradeFailure(failureMessage: String): InitializationResult
}
