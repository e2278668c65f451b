/*
 * Base presenter with empty lifecycle hooks called by BaseFragment, a view the fragment sets in
 * onCreate, and a lazily created disposable container that onDestroy disposes.
 */
package com.obnenor.colorbook.common.ui

import androidx.annotation.StringRes
import app.share.MainRouter
import javax.inject.Inject
import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<V : BaseView> @Inject constructor() {
	
	@Inject
	lateinit var router: MainRouter
	
	private var compositeDisposable: CompositeDisposable? = null
	
	lateinit var view: V
	
	// Recreates the container once it has been disposed
	protected fun getCompositeDisposable(): CompositeDisposable {
		if (compositeDisposable == null || compositeDisposable!!.isDisposed) {
			compositeDisposable = CompositeDisposable()
		}
		return compositeDisposable!!
	}
	
	/**
	 * Goes through view.ctx, so it works only after the view is set and the fragment is attached.
	 */
	protected fun getString2(@StringRes resId: Int): String = view.ctx.getString(resId)
	
	open fun onStart() {
	
	}
	
	open fun onResume() {
	
	}
	
	open fun onPause() {
	
	}
	
	open fun onStop() {
	
	}
	
	open fun onDestroy() {
		compositeDisposable?.dispose()
	}
	
	open fun onViewCreated() {
	
	}
}
