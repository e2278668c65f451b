package com.obnenor.gandalf.model.internal

/**
 * Only title has a default, so language and both button labels must always be supplied.
 */
data class SystemAlertCreative(
    val language: String,
    val title: String? = null,
    val message: String,
    val closeBtn: String,
    val actionBtn: String,
    val attributes: Map<String, Any?>
): Creative()
