/*
 * Receives the clicked unfinished palette color and its current position.
 */
package com.obnenor.colorbook.art.adapter

interface PaletteClickListener {
    fun onItemClick(color: Int, position: Int)
}
