/*
 * Holds a notification alert's text, close-button label and free-form attributes.
 */
package com.obnenor.gandalf.model.internal

data class NotificationAlertCreative(
    val title: String? = null,
    val message: String,
    val closeBtn: String,
    val attributes: Map<String, Any?>
): Creative()
