/*
 * Two Int extensions that test whether a count equals zero or one.
 */
package app.session

fun Int.isZeroCount(): Boolean {
    return this == 0
}

fun Int.isOneCount(): Boolean {
    return this == 1
}
