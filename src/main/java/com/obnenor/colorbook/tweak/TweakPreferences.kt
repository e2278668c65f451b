/*
 * Exposes four boolean settings kept in shared preferences as rx-preferences Preference objects.
 * Each getter creates a Preference for its key on every access.
 */
package com.obnenor.colorbook.tweak

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TweakPreferences @Inject constructor(
    private val rxSharedPreferences: RxSharedPreferences
) {
    val stageGandalf: Preference<Boolean>
        get() {
            return rxSharedPreferences.getBoolean("stage_gandalf", true)
        }

    val skipRewards: Preference<Boolean>
        get() {
            // No default is passed here, so the library's default applies while the key is unset,
            // unlike stageGandalf and showDrawAllBtn.
            return rxSharedPreferences.getBoolean("skip_rewarded_video")
        }

    val skipInter: Preference<Boolean>
        get() {
            return rxSharedPreferences.getBoolean("skip_inter")
        }

    val showDrawAllBtn: Preference<Boolean>
        get() {
            return rxSharedPreferences.getBoolean("show_draw_all_btn", false)
        }
}
