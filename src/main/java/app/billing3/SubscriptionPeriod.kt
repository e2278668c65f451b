/*
 * Lists three period constants, WEEK, MONTH and WEEK_NO_TRIAL, with no other behaviour.
 */
package app.billing3

enum class SubscriptionPeriod {
    WEEK, MONTH, WEEK_NO_TRIAL
}
