/*
 * Related apps, each tied to its Android package name.
 */
package app.catalog

enum class AppFamily(val packageName: String) {
    UNICORN("com.obnenor.unicorn"),
    WALLPAPERS("com.obnenor.wallpapers"),
    LOW_POLY("com.obnenor.lowpoly")
}
