package cache

/**
 * Holds the context's app features (the "app_features" map).
 */
class AdCache {

    private var items: Map<String, Any> = emptyMap()

    val features: Map<String, Any>
        get() = items

    /**
     * Replaces the features; null leaves none.
     */
    fun setFeatures(value: Map<String, Any>?) {
        items = value ?: emptyMap()
    }

    /**
     * Adds the given features that aren't held yet; held values win.
     */
    fun mergeFeatures(value: Map<String, Any>?) {
        items = (value ?: emptyMap()) + items
    }
}
