/*
 * Outcomes that initialize resumes with: placements on success, a not-acceptable signal, a
 * failure, or a JavaScript upgrade to fetch.
 */
package app.initialization

sealed class InitializationResult {
  class Success(val placements: String) : InitializationResult()
  object NotAcceptable : InitializationResult()
  class Failure(message: String) : InitializationResult()
  class JavascriptUpgrade(val script: String, unusedVersion: Int, val version: Int) :
      InitializationResult()
}
