/*
 * Builds the consent screen fragment with a fixed title, text, button labels and colors taken from
 * the ad library's resources.
 */
package com.obnenor.colorbook.common.utils.extensions

import android.content.Context
import com.obnenor.advertizer.R
import com.obnenor.core.gdpr.ui.GDPRFragment

fun GDPRFragment.Companion.buildConsentFragment(context: Context) =
    GDPRFragment.Builder()
        .setTitle(R.string.ts_gdpr_title)
        .setContent(R.string.ts_gdpr_text)
        .setMoreBtnColor(R.color.colorPrimary)
        .setMoreBtnText(R.string.ts_gdpr_more)
        .setAcceptBtnColor(R.color.colorPrimary)
        .setAcceptBtnText(R.string.accept)
        .setMoreUrl(context.getString(R.string.privacy_policy_url))
        .setLottiePath("animations/consent_animation.json")
        .build()
