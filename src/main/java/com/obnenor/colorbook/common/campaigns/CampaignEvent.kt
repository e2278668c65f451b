/*
 * Lists the app moments that can trigger a campaign; each constant carries the name string that
 * CampaignPresenter passes to Gandalf.findCampaign as the lookup key.
 */
package com.obnenor.colorbook.common.campaigns

enum class CampaignEvent(val analyticsName: String) {
    ONBOARDING_COMPLETED("onboarding_complete"),
    BUCKET_TOOL_BUTTON_CLICK("bucket_tool_btn_click"),
    ART_OPEN("art_open"),
    ART_COMPLETED("art_completed"),
    ANIMATION("animation"),
    ART_CLOSE("art_close"),
    BOOSTER_USED("booster_used"),
    ALL_FREE_CONTENT_REWARD("all_free_content_reward"),
    DAILY_ART_REWARD("daily_art_reward"),
    MY_ARTWORKS_DAILY_ART_REWARD("my_artworks_daily_art_reward"),
    BUCKET_TOOL_REWARD("bucket_tool_reward"),
    /**
     * The lookup key here does not follow the constant's name.
     */
    ADVENTURE_REWARD("season_game_reward")
}
