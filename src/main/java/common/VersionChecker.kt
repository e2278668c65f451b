package common

/**
 * Compares the current app version with others part by part as numbers, e.g. "1.10" is above
 * "1.9" and "2.0" equals "2". A part that isn't a number counts as 0.
 */
class VersionChecker(private val current: String) {

    fun isVersionAtLeast(version: String): Boolean = compare(current, version) >= 0

    fun isVersionAtMost(version: String): Boolean = compare(current, version) <= 0

    override fun toString(): String = current

    private fun compare(first: String, second: String): Int {
        val a = parts(first)
        val b = parts(second)
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }

    private fun parts(version: String): List<Int> =
        version.trim().split('.').map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
}
