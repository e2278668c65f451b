/*
 * Ad placements that CampaignPresenter.dispatchEvent reports to Gandalf by their analyticsName.
 */
package com.obnenor.colorbook.common.campaigns

enum class CampaignPlacement(val analyticsName: String) {
    BANNER("banner_default"),
    ALL_FREE_CONTENT_REWARD("all_free_content_reward")
}
