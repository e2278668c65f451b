package app.assets

/**
 * The page's "mraidJSInterface" object of a preloaded MRAID ad.
 */
class MraidJSInterface
