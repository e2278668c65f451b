package app.view

import android.view.View
import android.view.ViewGroup

/**
 * Finds all of the descendant [View]s and returns the results in a [List]
 *
 * @return [List]
 */
fun ViewGroup.getAllDescendantViews(): List<View> {
    val descendants = ArrayList<View>()
    var index = 0
    val count = childCount

    while (index < count) {
        val child = getChildAt(index)

        // Nested groups are expanded but not added themselves, so the list holds only non-group
        // views in depth-first child order. An empty group adds nothing.
        if (child is ViewGroup) {
            val childDescendants = child.getAllDescendantViews()
            descendants.addAll(childDescendants)
        } else {
            descendants.add(child)
        }

        index++
    }
    return descendants
}
