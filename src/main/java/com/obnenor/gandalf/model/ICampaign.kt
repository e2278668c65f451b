/*
 * The shared contract of campaigns: each exposes its CampaignInfo through info.
 */
package com.obnenor.gandalf.model

interface ICampaign {
    val info: CampaignInfo
}
