/*
 * String extensions for trimming asset file names and for listing an asset folder's files by
 * extension.
 */
package com.obnenor.colorbook.common.bootstrap

import android.content.Context

fun String.stripExtension() = substringBeforeLast(".")

fun String.stripSuffix(suffix: String) = substringBeforeLast(suffix)

/**
 * If the asset manager returns null for the folder, the result is an empty list.
 */
fun String.listAssetsWithExtension(context: Context, extension: String) =
    (context.assets.list(this) ?: emptyArray())
        .filter { it.endsWith(extension) }

fun String.listSvgAssets(context: Context) = listAssetsWithExtension(context, ".svg")
