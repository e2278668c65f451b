/*
 * Order id split into base and number; number 1 marks a first order.
 */
package purchase

data class OrderId(
    val full: String,
    val base: String,
    val number: Int
) {
    fun isFirstNumber() = number == 1
}
