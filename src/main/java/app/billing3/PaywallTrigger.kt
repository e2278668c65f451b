/*
 * Lists seven constant values, ending with UNDEFINED, with no fields or behaviour.
 */
package app.billing3

enum class PaywallTrigger {
    FIRST_SESSION, N_SESSION, PREMIUM_IMAGE, PROMO_CARD, BUCKET_TOOL, ADVENTURE, UNDEFINED
}
