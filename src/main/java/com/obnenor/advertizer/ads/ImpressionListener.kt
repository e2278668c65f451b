/*
 * Single-method callback receiving each impression reported through BaseAds.onImpression.
 */
package com.obnenor.advertizer.ads

import com.obnenor.advertizer.common.AppAdInfo

fun interface ImpressionListener {
    fun onImpression(info: AppAdInfo)
}
