/*
 * Shows an image, a title and a message read from its arguments bundle, with two views that both
 * dismiss it. newInstance fills those arguments, and the properties reread the bundle on every
 * access. The presenter is injected from the hosting activity's component before
 * BaseDialogFragment.onCreate attaches this dialog as the presenter's view.
 */
package com.obnenor.colorbook.common.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BasePresenter
import com.obnenor.colorbook.common.ui.BaseView
import javax.inject.Inject

class SimplePromptDialog : BaseDialogFragment<BaseView, BasePresenter<BaseView>>() {

    @Inject
    lateinit var presenter: BasePresenter<BaseView>

    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when there are no arguments
     * at all.
     */
    private val imageResId: Int? get() = arguments?.getInt(EXTRA_DIALOG_IMAGE_RES_ID)

    private val title: String? get() = arguments?.getString(EXTRA_DIALOG_TITLE)

    private val message: String? get() = arguments?.getString(EXTRA_DIALOG_MESSAGE)


    override fun presenter(): BasePresenter<BaseView> = presenter

    override fun getLayoutId(): Int = 2131427386

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come before super.onCreate, which calls presenter() and would otherwise
        // hit an uninitialized lateinit.
        createScreenComponent().injectSimplePrompt(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.g).setOnClickListener {
            closeDialog()
        }

        view.findViewById<Button>(R.id.i).setOnClickListener {
            closeDialog()
        }

        imageResId?.let {
            view.findViewById<ImageView>(R.id.A).setImageResource(it)
        }

        view.findViewById<TextView>(R.id.m0).text = title

        view.findViewById<TextView>(R.id.k0).text = message

    }

    private fun closeDialog() {
        // Allowing state loss lets a tap that arrives after the host saved its state still dismiss
        // the dialog without throwing.
        dismissAllowingStateLoss()
    }


    companion object {

        private const val EXTRA_DIALOG_IMAGE_RES_ID = "EXTRA_DIALOG_IMAGE_RES_ID"
        private const val EXTRA_DIALOG_TITLE = "EXTRA_DIALOG_TITLE"
        private const val EXTRA_DIALOG_MESSAGE = "EXTRA_DIALOG_MESSAGE"

        fun newInstance(
            @DrawableRes imageResId: Int,
            title: String,
            message: String
        ): SimplePromptDialog = SimplePromptDialog().also {
            // The values go into the arguments bundle because it is restored when the fragment is
            // recreated, which constructor parameters would not be.
            it.arguments = Bundle().also {
                it.putInt(EXTRA_DIALOG_IMAGE_RES_ID, imageResId)
                it.putString(EXTRA_DIALOG_TITLE, title)
                it.putString(EXTRA_DIALOG_MESSAGE, message)
            }
        }
    }
}
