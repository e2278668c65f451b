/*
 * Abstract presenter base bound to PromoCardsView, which PromoCardsPresenter extends.
 */
package com.obnenor.colorbook.gallery.promo.main

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class BasePromoCardsPresenter : BasePresenter<PromoCardsView>()
