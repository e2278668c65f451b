/*
 * Contract a presenter uses to reach its screen's context and show messages.
 */
package com.obnenor.colorbook.common.ui

import android.content.Context

interface BaseView {
	val ctx: Context
	
	fun showMessage(message: String)
}
