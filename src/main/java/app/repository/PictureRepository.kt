/*
 * Serves adventure categories from a content store, filtered by a remote config switch. Reads keep
 * only categories whose game is enabled remotely and that are not fully unlocked. Writes and
 * deletes pass straight through to the store. hide() stamps an unlock time on one item by
 * rewriting and saving its whole category.
 */
package app.repository

import adventure2.Adventure
import com.obnenor.colorbook.common.data.storage.ContentStorage
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PictureRepository @Inject constructor(
    private val databaseSource: ContentStorage,
    private val remoteConfig: RemoteConfigManager
) {
    /** 返回远程配置中已启用的类别列表。 */
    fun loadAvailable(): List<Adventure> {
        val enabled = databaseSource.categories.filter { remoteConfig.isGameEnabled(it.id) }
        // 过滤掉已完全解锁的类别。
        return enabled.filter { it.isFullyUnlocked.not() }
    }

    /** 根据类别 id 获取持久化记录。 */
    fun findById(id: String): Adventure? = databaseSource.getCategoryById(id)

    /** 批量保存类别列表。 */
    fun saveAll(items: MutableList<Adventure>) {
        databaseSource.saveCategories(items)
    }

    /** 观察指定类别的变化流。 */
    fun observeById(id: String): Observable<Adventure> = databaseSource.observeCategory(id)

    /** 移除指定 id 的类别记录。 */
    fun delete(id: String) {
        databaseSource.removeCategory(id)
    }

    /** 解锁指定 id 的条目：记下解锁时间并保存所属类别。 */
    fun hide(itemId: String) {
        // Searches every category, and only the first one holding the item is changed; an unknown
        // id returns without saving anything.
        val adventure = databaseSource.categories.firstOrNull { it.items.any { item -> item.id == itemId } } ?: return
        // Only the matching item is copied with the current time in milliseconds, which replaces
        // any earlier timestamp; the other items are kept as they are.
        val items = adventure.items.map { if (it.id == itemId) it.copy(unlockTimestamp = System.currentTimeMillis()) else it }
        databaseSource.saveCategories(listOf(adventure.copy(items = items)))
    }

    /** 移除指定 id 对应的游戏记录。 */
    fun deleteGame(id: String) {
        databaseSource.removeGame(id)
    }
}
