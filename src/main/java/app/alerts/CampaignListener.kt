package app.alerts

import com.obnenor.gandalf.model.CampaignType

/**
 * Receives campaign notifications.
 */
interface CampaignListener {

    /**
     * Triggers when the campaign is shown.
     *
     * @param campaignType Shown campaign type.
     * */
    fun onCampaignShown(campaignType: CampaignType)

    /**
     * Triggers when the campaign is hidden.
     *
     * @param campaignType Hidden campaign type.
     * */
    fun onCampaignHidden(campaignType: CampaignType)

    /**
     * Triggers when campaign button is clicked.
     *
     * @param campaignType - Shown campaign type.
     * @param action - Campaign button type.
     * */
    fun onCampaignAction(campaignType: CampaignType, action : String)

    /**
     * Triggers when campaign message is clicked.
     *
     * @param campaignType - Shown campaign type.
     * */
    fun onCampaignClicked(campaignType: CampaignType)

    /**
     * Triggers when all campaigns are dismissed.
     * */
    fun onCampaignsDismissed()
}
