/*
 * Start and completed onboarding steps, each with a lowercase string value.
 */
package analytics

enum class OnboardingStep(val value: String) {
    START("start"),
    COMPLETED("completed")
}
