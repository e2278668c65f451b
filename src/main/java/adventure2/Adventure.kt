/*
 * Models an adventure whose items count as locked while their unlock timestamp is zero. A further
 * unlock is allowed only once a cooldown has passed since the newest unlock.
 */
package adventure2

import com.obnenor.colorbook.common.utils.extensions.BuildExtensions

data class Adventure(
    val id: String,
    val items: List<AdventureItem>,
    val activationDate: Long = 0L,
    val premiumUnlock: Boolean = false
) {

    /**
     * Computed once at construction, unlike the getters below. It is null when no item is locked.
     */
    val minIndex = lockedItems.minOfOrNull { it.index }

    val isActivatable: Boolean
        get() = lockedItems.isNotEmpty() && System.currentTimeMillis() > nextUnlockTime

    /**
     * With nothing unlocked this equals the cooldown alone, so any locked item is activatable at
     * once.
     */
    val nextUnlockTime: Long
        get() = cooldownMillis + latestUnlockTimestamp

    val isFullyUnlocked: Boolean
        get() = lockedItems.isEmpty()

    private val lockedItems: List<AdventureItem>
        get() = items.filter { it.unlockTimestamp == 0L }

    private val unlockedItems: List<AdventureItem>
        get() = items.filter { it.isUnlocked }

    private val latestUnlockTimestamp: Long
        get() = unlockedItems.maxOfOrNull { it.unlockTimestamp } ?: 0L

    private val cooldownMillis: Long
        get() = if (BuildExtensions.isDebugBuild()) {
            30 * 1000L // 30 seconds
        } else {
            12 * 60 * 60 * 1000L // 12 hours
        }
}
