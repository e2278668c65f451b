/*
 * Base for MVP fragments: it inflates getLayoutId, binds itself as the presenter's view in
 * onCreate and forwards each lifecycle callback to the presenter. Subclasses build their views in
 * the three-argument onViewCreated, which runs before the presenter's onViewCreated. While its
 * view exists the fragment listens to MainActivity's window inset changes to size an optional top
 * spacer. Subscriptions added through addDisposable are disposed when the view is destroyed, and a
 * view rebuilt on the same instance afterwards triggers onRestoredFromBackstack.
 */
package com.obnenor.colorbook.common.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.BaseActivity
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.common.utils.WindowInsetsListener
import app.di.FragmentComponent
import app.di.FragmentInjectorComponent
import kotlin.math.max
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment<V : BaseView, P : BasePresenter<V>> : Fragment(), BaseView, WindowInsetsListener {
	
	private var composite: CompositeDisposable? = null
	/**
	 * Set in onDestroyView and cleared in onCreate, so it is true only when the view is recreated
	 * on the same fragment instance, as after a back stack return.
	 */
	private var isRestoredFromBackstack = false
	
	/**
	 * Needs an attached activity, since baseActivity calls requireActivity; call it in onCreate or
	 * later.
	 */
	protected fun createScreenComponent(): FragmentComponent {
		return FragmentInjectorComponent.builder()
			.setDependencies(baseActivity.activityComponent)
			.build()
	}
	
	protected fun addDisposable(disposable: Disposable) {
		getCompositeDisposable().add(disposable)
	}
	
	// Recreates the container once it has been disposed
	protected fun getCompositeDisposable(): CompositeDisposable {
		if (composite == null || composite!!.isDisposed) {
			composite = CompositeDisposable()
		}
		
		return composite!!
	}
	
	protected abstract fun getLayoutId(): Int
	
	open fun onBackPressed(): Boolean {
		return false
	}
	
	protected open fun onRestoredFromBackstack() {
	
	}
	
	abstract fun presenter(): P
	
	abstract fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?)
	
	protected open fun getSafeTopView(): View? {
		return view?.findViewById(R.id.safe_top)
	}
	
	// Sizes the top spacer to the display cutout, at least 1px high
	override fun onWindowInsetsChanged(insets: WindowInsetsCompat) {
		val safeTopHeight = insets.displayCutout?.safeInsetTop ?: 0
		
		getSafeTopView()?.apply {
			val params = layoutParams
			// No cutout gives 0, so the spacer is 1px; a 90px safe inset gives 90px. Reassigning
			// layoutParams makes the view lay out again.
			params.height = max(1, safeTopHeight)
			layoutParams = params
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// presenter() must already be injected here, so subclasses inject before calling
		// super.onCreate; the cast is unchecked, so the subclass must itself implement V.
		presenter().view = this as V
		isRestoredFromBackstack = false
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(getLayoutId(), container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		onViewCreated(layoutInflater, view, savedInstanceState)
		
		(requireActivity() as MainActivity).addWindowInsetsChangeListener(this)
		presenter().onViewCreated()
		
		if(isRestoredFromBackstack) {
			onRestoredFromBackstack()
		}
	}
	
	/**
	 * Unregisters before super so requireActivity still has the activity.
	 */
	override fun onDestroyView() {
		(requireActivity() as MainActivity).removeWindowInsetsChangeListener(this)
		
		super.onDestroyView()
		presenter().onDestroy()
		
		// Disposes this view's subscriptions; the next getCompositeDisposable call creates a fresh
		// container.
		composite?.dispose()
		
		isRestoredFromBackstack = true
	}
	
	override fun onStart() {
		super.onStart()
		presenter().onStart()
	}
	
	override fun onPause() {
		super.onPause()
		presenter().onPause()
	}
	
	override fun onResume() {
		super.onResume()
		presenter().onResume()
	}
	
	override fun onStop() {
		super.onStop()
		presenter().onStop()
	}
	
	val baseActivity: BaseActivity
		get() {
			return requireActivity() as BaseActivity
		}
	
	val args: Bundle?
		get() = arguments
	
	/**
	 * ctx is the hosting activity, so it is available only while the fragment is attached.
	 */
	override val ctx: Context
		get() = baseActivity
	
	open fun showMessage(strRes: Int) {
		showMessage(getString(strRes))
	}
	
	override fun showMessage(message: String) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
	}
}
