/*
 * Shows a promo campaign's system alert with PopupPresenter over a Robolectric activity and
 * presses its buttons. The campaign is parsed from JSON whose creative labels the buttons Yes and
 * No and promotes a market link. A listener records shown, hidden, clicked and dismissed in order,
 * and the redirect lambda stores the destination. Each test therefore checks the dialog's state,
 * the redirect and the order of callbacks together.
 */
package app.alerts

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import com.google.gson.Gson
import com.obnenor.gandalf.R
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignModel
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.PromoDestination
import com.obnenor.gandalf.model.PromoLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PopupPresenterTest {

    /**
     * The model is deserialized with Gson and converted by Campaign.createFromModel; the cast
     * expects this external campaign to come back as a PromoCampaign.
     */
    private val campaign = Campaign.createFromModel(
        Gson().fromJson(
            """{"name":"promo","campaign_type":"external","info":{"promoted_link":"market://details?id=x",
               "creative":{"type":"system_alert","info":{"lang":"en","title":"T","body":"B","close_btn":"No","action_btn":"Yes"}}}}""",
            CampaignModel::class.java
        )
    ) as PromoCampaign

    private val events = mutableListOf<String>()
    private val listener = object : CampaignListener {
        override fun onCampaignShown(campaignType: CampaignType) { events += "shown" }
        override fun onCampaignHidden(campaignType: CampaignType) { events += "hidden" }
        // Actions are not recorded, so the expected event lists leave them out.
        override fun onCampaignAction(campaignType: CampaignType, action: String) {}
        override fun onCampaignClicked(campaignType: CampaignType) { events += "clicked" }
        override fun onCampaignsDismissed() { events += "dismissed" }
    }

    private var destination: PromoDestination? = null

    // Shows the promo alert over a new activity, recording where it redirects.
    private fun showAlert(): Dialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PopupPresenter().showPromoCampaign(activity, campaign, null, listener) { destination = it }
        // The alert is found as the latest dialog Robolectric has seen, not through the presenter.
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun systemAlertActionRedirectsAndCloses() {
        val dialog = showAlert()
        assertTrue(dialog.isShowing)
        assertEquals("Yes", dialog.findViewById<Button>(R.id.btnYes).text)

        // Pressing Yes must redirect to the promoted link, close the dialog and report dismissed
        // before clicked.
        dialog.findViewById<Button>(R.id.btnYes).performClick()
        assertEquals(PromoLink("market://details?id=x"), destination)
        assertFalse(dialog.isShowing)
        assertEquals(listOf("shown", "dismissed", "clicked"), events)
    }

    @Test
    fun systemAlertCloseHidesItWithoutRedirecting() {
        val dialog = showAlert()
        // Pressing No must close the dialog without setting a destination and report hidden after
        // dismissed.
        dialog.findViewById<Button>(R.id.btnNo).performClick()

        assertEquals(null, destination)
        assertFalse(dialog.isShowing)
        assertEquals(listOf("shown", "dismissed", "hidden"), events)
    }
}
