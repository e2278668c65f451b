/*
 * One palette row; index identifies it across updates and diffing.
 */
package com.obnenor.colorbook.art.adapter

data class PaletteItemData(
    val index: Int,
    val color: Int,
    val isFinished: Boolean,
    var isSelected: Boolean = false
)
