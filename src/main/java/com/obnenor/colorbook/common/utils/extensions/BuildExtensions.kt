/*
 * Checks whether this is a debug build and whether a package is installed, and opens a package's
 * store page. Every debug function returns BuildConfig.DEBUG.
 */
package com.obnenor.colorbook.common.utils.extensions

import android.content.Context
import android.content.pm.PackageManager
import com.obnenor.colorbook.BuildConfig

fun isDebugBuild(): Boolean = BuildConfig.DEBUG

object BuildExtensions {

    fun isDebug(): Boolean = BuildConfig.DEBUG

    fun isDebugBuild(): Boolean = BuildConfig.DEBUG

    fun isAppInstalled(context: Context, packageName: String): Boolean =
            try {
                // A missing package throws NameNotFoundException, which maps to false. Flags 0
                // asks for no extra info.
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

    fun isInstalled(context: Context, packageName: String): Boolean = isAppInstalled(context, packageName)

    fun openStore(context: Context, packageName: String) {
        context.navigateToMarket(packageName)
    }
}
