/*
 * Opens a date picker when the field is clicked, starting at the date last stored on the activity.
 * A picked date is written into the field as yyyy-MM-dd and saved back on the activity, so the
 * next dialog opens on that date. The dialog is kept in the activity's o field and is only shown
 * while the activity is not finishing; a window-attach listener wrapping the same date listener is
 * then added to its decor view.
 */
package app.ads

import android.app.DatePickerDialog
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import app.config.RequiredInfo
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import java.text.SimpleDateFormat
import java.util.Locale

internal class DatePickerClickListener(
    private val activity: DraraTixRequiredInformationActivity,
    private val dateField: EditText,
    private val titleProvider: RequiredInfo
) : View.OnClickListener {

    override fun onClick(view: View) {
        val dateSetListener = DraraTixRequiredInformationActivity.b_2.b.a(
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    // Locale.US keeps the formatted digits and separators fixed whatever the
                    // device language is.
                    val date = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    DraraTixRequiredInformationActivity.a(activity).clear()
                    DraraTixRequiredInformationActivity.a(activity).set(year, month, dayOfMonth)
                    dateField.setText(date.format(DraraTixRequiredInformationActivity.a(activity).time))
                    // The month stays zero-based as the picker delivers it, which matches what the
                    // constructor below expects back.
                    DraraTixRequiredInformationActivity.b(activity).year = year
                    DraraTixRequiredInformationActivity.b(activity).month = month
                    DraraTixRequiredInformationActivity.b(activity).day = dayOfMonth
                }
            }
        )
        activity.o = DatePickerDialog(
            activity,
            dateSetListener,
            DraraTixRequiredInformationActivity.b(activity).year,
            DraraTixRequiredInformationActivity.b(activity).month,
            DraraTixRequiredInformationActivity.b(activity).day
        )

        activity.o!!.apply {
            setTitle(titleProvider.title)
            if (!activity.isFinishing) {// if activity is closing, don't show the picker
                this.show()
            }
        }
        // Both !! assume the dialog was built and has a window, even when show was skipped.
        activity.o!!.window!!.decorView.viewTreeObserver.addOnWindowAttachListener(
            WindowAttachListener(dateSetListener))
    }
}
