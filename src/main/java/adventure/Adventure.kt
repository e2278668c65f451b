/*
 * Defines the available adventures, each with an id, a display title, a daily notification hour
 * and minute, and a randomly chosen pair of string resource ids for its preview. Theme falls back
 * to the id and isAnimated to false; SPRING overrides both. findById maps a stored id back to a
 * constant.
 */
package adventure

import com.obnenor.colorbook.R

enum class Adventure(val id: String, val title: String) {
    SPRING("spring", "Spring") {
        override val theme: String get() = "nature"
        override val isAnimated: Boolean get() = true
        override val notificationHour: Int get() = 15
        override val notificationMinute: Int get() = 30

        override val previewResources: Pair<Int, Int>
            get() {
                // A new draw happens on every read, so two reads can return different pairs. The
                // first item is always the spring front string; only the second alternates.
                val index = (1..2).random()
                return if (index == 1) {
                    Pair(R.string.adv_spring_front, R.string.adv_spring_ladybug)
                } else {
                    Pair(R.string.adv_spring_front, R.string.adv_spring_dragonfly)
                }
            }
    },

    CUT_THE_ROPE("cut_the_rope", "Cut the Rope") {
        override val notificationHour: Int get() = 13
        override val notificationMinute: Int get() = 30

        override val previewResources: Pair<Int, Int>
            get() = when ((1..9).random()) {
                1 -> Pair(R.string.adv_cuttherope_title1, R.string.adv_cuttherope_line1)
                2 -> Pair(R.string.adv_cuttherope_title2, R.string.adv_cuttherope_line2)
                3 -> Pair(R.string.adv_cuttherope_title3, R.string.adv_cuttherope_line3)
                4 -> Pair(R.string.adv_cuttherope_title4, R.string.adv_cuttherope_line4)
                5 -> Pair(R.string.adv_cuttherope_title5, R.string.adv_cuttherope_line5)
                6 -> Pair(R.string.adv_cuttherope_title6, R.string.adv_cuttherope_line6)
                7 -> Pair(R.string.adv_cuttherope_title7, R.string.adv_cuttherope_line7)
                8 -> Pair(R.string.adv_cuttherope_title8, R.string.adv_cuttherope_line8)
                else -> Pair(R.string.adv_cuttherope_title9, R.string.adv_cuttherope_line9)
            }
    };

    /**
     * CUT_THE_ROPE does not override this, so its theme is "cut_the_rope".
     */
    open val theme: String get() = id

    abstract val notificationMinute: Int
    abstract val notificationHour: Int
    abstract val previewResources: Pair<Int, Int>
    open val isAnimated: Boolean = false

    companion object {
        /**
         * The match ignores case, so "SPRING" finds SPRING. An unknown id throws, and the message
         * lists every constant.
         */
        fun findById(id: String): Adventure {
            values().forEach {
                if (it.id.equals(id, true)) {
                    return it
                }
            }
            throw IllegalArgumentException("Illegal adventure id value: $id. Available values: ${values().joinToString()}")
        }
    }
}
