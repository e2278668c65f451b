/*
 * Checks parse: an order id ending in "..0" keeps its full text, cuts its base at the double dot
 * and gets count 2, while one without a suffix gets count 1.
 */
package purchase

import org.junit.Assert.assertEquals
import org.junit.Test

class OrderIdParserTest {

    @Test
    fun renewalSuffixIsCutAtTheDotsAndCountsFromTwo() {
        assertEquals(OrderId("GPA.3301-1111-2222-33333..0", "GPA.3301-1111-2222-33333", 2), parse("GPA.3301-1111-2222-33333..0"))
        assertEquals(OrderId("GPA.3301-1111-2222-33333", "GPA.3301-1111-2222-33333", 1), parse("GPA.3301-1111-2222-33333"))
    }
}
