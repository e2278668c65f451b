/*
 * Lists the states an adventure card item can show.
 */
package adventure2

enum class AdventureState {
    UNLOCKED, AVAILABLE, AVAILABLE_SOON, UNAVAILABLE
}
