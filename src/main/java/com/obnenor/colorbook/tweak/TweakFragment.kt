/*
 * Builds a debug settings screen whose controls read and write through TweakPresenter. Each switch
 * is seeded from a presenter getter and writes changes back through the matching setter. A button
 * opens mediation debugging, and the presenter pushes the version label back through
 * setAppVersion.
 */
package com.obnenor.colorbook.tweak

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BaseFragment

import javax.inject.Inject

class TweakFragment : BaseFragment<TweakView, TweakPresenter>(), TweakView {
    @Inject
    lateinit var presenter: TweakPresenter

    override fun getLayoutId(): Int = 2131427402

    override fun presenter(): TweakPresenter {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit presenter is assigned before
        // base-class setup runs; reading it while unassigned throws
        // UninitializedPropertyAccessException.
        createScreenComponent().injectTweak(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
        // The back icon behaves like a system back press and leaves this screen.
        requireView().findViewById<ImageView>(R.id.g).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<Button>(R.id.r).setOnClickListener {
            presenter.openMediationDebug()
        }
        requireView().findViewById<SwitchCompat>(R.id.Z).apply {
            // isChecked is set before the listener is attached, so seeding the switch with the
            // stored value does not write that value back.
            isChecked = presenter.getStageGandalf()
            setOnCheckedChangeListener { _, isChecked ->
                presenter.setStageGandalf(isChecked)
            }
        }
        requireView().findViewById<SwitchCompat>(R.id.Y).apply {
            isChecked = presenter.getSkipRewards()
            setOnCheckedChangeListener { _, isChecked ->
                presenter.setSkipRewards(isChecked)
            }
        }
        requireView().findViewById<SwitchCompat>(R.id.X).apply {
            isChecked = presenter.getSkipInter()
            setOnCheckedChangeListener { _, isChecked ->
                presenter.setSkipInter(isChecked)
            }
        }
        requireView().findViewById<SwitchCompat>(R.id.W).apply {
            isChecked = presenter.getShowDrawAllBtn()
            setOnCheckedChangeListener { _, isChecked ->
                presenter.setShowDrawAllBtn(isChecked)
            }
        }
    }

    /**
     * view can already be null when this is called; the safe calls then leave the label untouched.
     */
    override fun setAppVersion(name: String, code: Int) {
        view?.findViewById<TextView>(R.id.n0)?.apply {
            text = "Version: $name ($code)"
        }
    }
}
