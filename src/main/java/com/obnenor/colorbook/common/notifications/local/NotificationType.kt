/*
 * Maps integer notification codes to types; fromCode returns null for any code no entry has.
 */
package com.obnenor.colorbook.common.notifications.local

enum class NotificationType(val code: Int) {
	UNFINISHED_ARTWORK(1),
	DAILY_PICTURE(2),
	ADVENTURE(3);
	
	companion object {
		fun fromCode(code: Int): NotificationType? = values().firstOrNull { it.code == code }
	}
}
