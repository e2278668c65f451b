// Stand-in for the IAB Open Measurement SDK's clean-up queue (not available here).
package app.omid.internal

class CleanupExecutor private constructor() {
    fun flush() {}

    companion object {
        private val executor = CleanupExecutor()

        @JvmStatic
        fun instance() = executor
    }
}
