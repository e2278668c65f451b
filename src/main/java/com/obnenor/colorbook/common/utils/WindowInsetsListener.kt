package com.obnenor.colorbook.common.utils

import androidx.core.view.WindowInsetsCompat

/**
 * Receives the window insets MainActivity dispatches to its registered listeners.
 */
interface WindowInsetsListener {
    fun onWindowInsetsChanged(insets: WindowInsetsCompat)
}
