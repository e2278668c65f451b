package app.controller

import app.cache.CacheManager
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the cache manager's startup work for [component].
 */
internal suspend fun CoroutineScope.startupCoroutine(component: SessionManager) {
    (component.sdk.cacheManager as CacheManager).clearCache()
}
