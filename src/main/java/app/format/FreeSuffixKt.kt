/*
 * Passes the receiver and "_free" to the imported stripSuffix and returns its result.
 */
package app.format

import com.obnenor.colorbook.common.bootstrap.stripSuffix

fun String.withFreeSuffix(): String {
    return stripSuffix("_free")
}
