package seltanex

import app.ads.parseHexColor
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.UnknownFormatConversionException

/**
 * Prompt presenter to help add and remove text to the header template.
 *
 * @property header The header to translate to the prompt header view
 * @property view The prompt view to be customized
 * @property showCloseButton Whether to show the prompt's close button
 */
class SeltaNexPresenterImpl(
    val header: SeltaNexHeader,
    val view: SeltaNexView,
    val showCloseButton: Boolean,
    val callback: PopupCallback
) : SeltaNexPresenter {

    init {
        // The presenter is registered with the view before any other view call.
        view.setPresenter(this)
        if (showCloseButton) {
            view.showCloseButton(header.closeButtonColor.parseHexColor())
        }
        //Set Header background
        view.setBackgroundColor(header.bgColor.parseHexColor())
        //Minimum header height
        view.setMinHeight(header.minimumHeaderHeight)
    }

    override fun resetView() {
        view.hideCountDown()
        view.hideFinishButton()
        view.hideNextButton()
        view.setTitleText("")
        view.hidePageCount()
        view.hideProgressSpinner()
        // This is shown only when showCloseButton is set.
        if (showCloseButton) {
            view.showCloseButton(header.closeButtonColor.parseHexColor())
        }
    }

    override fun showCountDown(time: String) {
        view.hideFinishButton()
        view.hideNextButton()
        view.hideProgressSpinner()

        //Catch format mismatch when formatting countdown timer, falling back to the raw time
        var countDownText: String
        try {
            // Only UnknownFormatConversionException falls back to the raw time. Other format
            // exceptions propagate. For example, template "<b>%s</b>" with time "0:30" gives
            // "<b>0:30</b>".
            countDownText = String.format(header.countDownText, time)
        } catch (e: UnknownFormatConversionException) {
            DraraTixLog.e("UnknownFormatConversionException formatting time.  Using default time format.")
            countDownText = time
        }

        view.setCountDown(countDownText)

    }
}
