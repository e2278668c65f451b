package app.assets

/**
 * Client error kinds; the ordinal is sent to the server as errorTypeKey.
 */
enum class ErrorType {
    HYPRErrorTypeUnspecified,
    HYPRErrorTypeSDKInternalError,
    HYPRErrorTypeJSONParsingFailure,
    HYPRErrorTypeJsonValidation,
    HYPRErrorTypeFailureToLoad,
    HYPRErrorTypeCacheJournal,
    HYPRErrorTypeVastPlayerError,
    HYPRErrorTypeVastCachingAssetError,
    HYPRErrorTypePostOfferQuestionsNotSupported,
    HYPRErrorInvalidEndpoint,
    HYPRErrorAdDisplay,
    HYPRErrorExitingAd,
    HYPRErrorCollectionTypeJavaScriptEvaluation
}
