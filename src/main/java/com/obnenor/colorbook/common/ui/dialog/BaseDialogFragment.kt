/*
 * Base for dialog fragments that drive a presenter. It attaches itself as the presenter's view in
 * onCreate and forwards the start, resume, pause, stop, view-created and view-destroyed callbacks
 * to it. Subclasses supply the presenter, the layout id and whether the dialog is cancelable. The
 * presenter must exist before super.onCreate runs, so subclasses build their dependencies from the
 * hosting BaseActivity's component through createScreenComponent. On dismissal, an optional
 * listener is notified.
 */
package com.obnenor.colorbook.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.di.FragmentComponent
import app.di.FragmentInjectorComponent
import com.obnenor.colorbook.common.BaseActivity
import com.obnenor.colorbook.common.ui.BasePresenter
import com.obnenor.colorbook.common.ui.BaseView
import com.obnenor.colorbook.common.utils.applyImmersiveMode

abstract class BaseDialogFragment<V : BaseView, P : BasePresenter<V>> : DialogFragment(),
    BaseView {

    var dismissDialogListener: ((dialog: DialogFragment) -> Unit)? = null

    /**
     * This is null while the fragment is detached, and the cast throws if the host activity is not
     * a BaseActivity.
     */
    private val baseActivity: BaseActivity? get() = activity as BaseActivity?

    protected fun createScreenComponent(): FragmentComponent =
        FragmentInjectorComponent.builder()
            .setDependencies(baseActivity?.activityComponent)
            .build()

    abstract fun presenter(): P

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected open fun isDialogCancelable(): Boolean = true

    /**
     * Throws when read while the fragment is detached, since baseActivity is then null.
     */
    override val ctx: Context get() = baseActivity!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter().view = this as V
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        // The transparent background and the missing title bar leave the inflated layout as the
        // only visible content.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.requestFeature(Window.FEATURE_NO_TITLE)
            applyImmersiveMode(window)
        }
        isCancelable = isDialogCancelable()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Presenter cleanup is tied to view destruction, so it runs each time the view is torn
        // down, not only when the fragment dies.
        presenter().onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener receives this fragment rather than the DialogInterface.
        dismissDialogListener?.invoke(this)
    }

    override fun onPause() {
        super.onPause()
        presenter().onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter().onResume()
    }

    override fun onStart() {
        super.onStart()
        presenter().onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter().onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter().onViewCreated()
    }

    /**
     * Committing with state loss allowed means showing after the host has saved its state does not
     * throw, although the dialog may then be missing after a restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val  ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Resolves the string resource and routes it through the String overload, so a subclass that
     * overrides that overload changes both.
     */
    open fun showMessage(@StringRes strRes: Int) {
        showMessage(getString(strRes))
    }

}
