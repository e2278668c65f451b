/*
 * Declares the header view's setters for its presenter, colours, minimum height, title and
 * countdown, plus hiding its buttons, page count and spinner.
 */
package seltanex

/**
 * The header of a web-traffic offer.
 */
interface SeltaNexView {
    fun setPresenter(presenter: SeltaNexPresenter)
    fun showCloseButton(color: Int)
    fun setBackgroundColor(color: Int)
    fun setMinHeight(height: Int)
    fun hideCountDown()
    fun hideFinishButton()
    fun hideNextButton()
    fun setTitleText(text: String)
    fun hidePageCount()
    fun hideProgressSpinner()
    fun setCountDown(text: String)
}
