/*
 * Declares a presenter that resets its view and shows countdown text.
 */
package seltanex

interface SeltaNexPresenter {
    fun resetView()
    fun showCountDown(time: String)
}
