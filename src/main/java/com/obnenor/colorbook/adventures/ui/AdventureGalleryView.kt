/*
 * Screen contract for the gallery presenter: it supplies the adventure to show and receives card
 * lists, progress toggles, ad-failure dialogs and prompts.
 */
package com.obnenor.colorbook.adventures.ui

import adventure.Adventure
import adventure2.AdventureCardItem
import com.obnenor.colorbook.common.ads.AdsFailure
import com.obnenor.colorbook.common.ui.BaseView

interface AdventureGalleryView : BaseView {

    fun updateAdventureItems(items: List<AdventureCardItem>)

    fun getAdventure(): Adventure

    fun showProgress()

    fun hideProgress()

    fun showLoadingRewardErrorDialog(reward: AdsFailure)

    /**
     * lastCard is true when the clicked card is UNAVAILABLE.
     */
    fun showPromptDialog(lastCard: Boolean)
}
