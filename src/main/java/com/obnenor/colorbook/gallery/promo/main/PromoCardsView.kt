/*
 * Callbacks the promo-card presenter uses to deliver cards and control swiping.
 */
package com.obnenor.colorbook.gallery.promo.main

import app.ad.Card
import com.obnenor.colorbook.common.ui.BaseView

interface PromoCardsView : BaseView {
    fun onCardsLoaded(cards: List<Card>)
    fun scheduleSwipe()
    fun disableSwipe()
}
