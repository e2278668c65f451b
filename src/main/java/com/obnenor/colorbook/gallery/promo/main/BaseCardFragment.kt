/*
 * Base for each promo card page: a click on the layout's cardContainer view, which every subclass
 * layout must include, publishes the subclass's getPromoCard() result on clickCardSubject.
 */
package com.obnenor.colorbook.gallery.promo.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.common.ui.BasePresenter
import com.obnenor.colorbook.common.ui.BaseView
import app.ad.Card
import io.reactivex.subjects.PublishSubject

abstract class BaseCardFragment<V : BaseView, P : BasePresenter<V>, >  : BaseFragment<V, P>() {

    /**
     * Null until an owner assigns it; while null, the safe call drops clicks.
     */
    var clickCardSubject: PublishSubject<Card>? = null

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
        getView()!!.findViewById<RelativeLayout>(R.id.cardContainer).setOnClickListener {
            clickCardSubject?.onNext(getPromoCard())
        }
    }

    abstract fun getPromoCard(): Card
}
