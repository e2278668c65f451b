/*
 * Connects the tweak screen to its backing services. Each toggle maps to one TweakPreferences key
 * with synchronous get and set calls. The version label is pushed once the view exists, and the
 * debug button delegates to Advertizer.
 */
package com.obnenor.colorbook.tweak

import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.common.ui.BasePresenter

import javax.inject.Inject

class TweakPresenter @Inject constructor(
    private val advertizer: Advertizer,
    private val tweakPreferences: TweakPreferences
) : BasePresenter<TweakView>() {

    override fun onViewCreated() {
        // Name and code are fixed literals here, not read from the installed package.
        view.setAppVersion("1.6.2.0", 536)
    }

    fun openMediationDebug(){
        advertizer.showMediationDebug()
    }

    fun setStageGandalf(stageGandalf: Boolean) {
        // Writes the stored value only; the switch already shows the new state, so the view is not
        // refreshed.
        tweakPreferences.stageGandalf.set(stageGandalf)
    }

    fun getStageGandalf(): Boolean = tweakPreferences.stageGandalf.get()

    fun setSkipRewards(skipRewards: Boolean) {
        tweakPreferences.skipRewards.set(skipRewards)
    }

    fun getSkipRewards(): Boolean = tweakPreferences.skipRewards.get()

    fun setSkipInter(skipInter: Boolean) {
        tweakPreferences.skipInter.set(skipInter)
    }

    fun getSkipInter(): Boolean = tweakPreferences.skipInter.get()

    fun setShowDrawAllBtn(showDrawAllBtn: Boolean) {
        tweakPreferences.showDrawAllBtn.set(showDrawAllBtn)
    }

    fun getShowDrawAllBtn(): Boolean = tweakPreferences.showDrawAllBtn.get()
}
