package app.video2

import app.repository2.PreferencesStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 首次运行状态管理器。
 *
 * 通过仓库中的布尔标记位判断是否为首次运行。
 * 提供 [isFirstRun] 查询和 [markFirstRunDone] 标记功能。
 *
 * @see PreferencesStore
 */
@Singleton
class FirstRunState @Inject constructor(
    private val generalRepository: PreferencesStore
) {
    /**
     * 判断是否为首次运行。
     *
     * 读取 [PreferencesStore] 中的标记位并取反，
     * 若标记位尚未被设置，则认为是首次运行。
     *
     * @return `true` 表示首次运行，`false` 表示非首次
     */
    fun isFirstRun(): Boolean {
        // The flag read is rateReviewClicked, so anything else that sets it also ends the
        // first-run state.
        return !generalRepository.isAppRateReviewClicked.get()
    }

    /**
     * 将标记位设置为 `true`，
     * 后续调用 [isFirstRun] 将返回 `false`。
     */
    fun markFirstRunDone() {
        generalRepository.isAppRateReviewClicked.set(true)
    }
}
