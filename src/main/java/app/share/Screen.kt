/*
 * Destinations a router can show; each name also tags its back stack transaction.
 */
package app.share

enum class Screen {
    BOTTOM_BAR,
    GALLERY,
    MY_ARTWORKS,
    ARTWORK_SCENE,
    SHARE,
    GDPR,
    ADVENTURE,
    TWEAK
}
