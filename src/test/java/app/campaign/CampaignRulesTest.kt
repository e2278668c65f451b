/*
 * Checks Positioning and Event matching rules parsed from JSON with Gson.
 */
package app.campaign

import com.google.gson.Gson
import com.obnenor.gandalf.model.Event
import com.obnenor.gandalf.model.Positioning
import org.junit.Assert.assertEquals
import org.junit.Test

class CampaignRulesTest {

    private fun positioning(json: String) = Gson().fromJson(json, Positioning::class.java)

    /**
     * Lists which of the positions 1 to 12 a positioning accepts.
     */
    private fun matches(positioning: Positioning) = (1..12).filter { positioning.matchesPositioning(it) }

    @Test
    fun positioningMatchesPeriodStartEndAndList() {
        // period 3 alone gives multiples of 3; with from_value 5 and to_value 10 the steps start
        // at 5, giving 5 and 8 since 11 is past 10; in_list accepts only its values.
        assertEquals(listOf(3, 6, 9, 12), matches(positioning("""{"period":3}""")))
        assertEquals(listOf(5, 8), matches(positioning("""{"period":3,"from_value":5,"to_value":10}""")))
        assertEquals(listOf(2, 11), matches(positioning("""{"in_list":[2,11]}""")))
    }

    @Test
    fun eventParamsMustAllMatch() {
        val event = Gson().fromJson(
            """{"id":"art_open","params":[{"name":"count","operation":">=","type":"int","value":3},
               {"name":"category","operation":"in","type":"choice","value":["cats","dogs"]}]}""",
            Event::class.java
        )
        // Both parameters must match: count 2 fails >= 3, birds is not in the choice list, and
        // null parameters never match.
        assertEquals(true, event.paramsMatch(mapOf("count" to 3, "category" to "cats")))
        assertEquals(false, event.paramsMatch(mapOf("count" to 2, "category" to "cats")))
        assertEquals(false, event.paramsMatch(mapOf("count" to 3, "category" to "birds")))
        assertEquals(false, event.paramsMatch(null))
    }
}
