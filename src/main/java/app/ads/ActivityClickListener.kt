/*
 * Forwards each click to the activity's static helper, passing the stored item list and the
 * clicked view.
 */
package app.ads

import android.view.View
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity

class ActivityClickListener(
    private val activity: DraraTixRequiredInformationActivity,
    private val items: List<*>
) : View.OnClickListener {
    override fun onClick(view: View) {
        DraraTixRequiredInformationActivity.a(activity, items, view)
    }
}
