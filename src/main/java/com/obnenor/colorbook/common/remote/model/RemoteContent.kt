package com.obnenor.colorbook.common.remote.model

import androidx.annotation.Keep
import k7.c_2

@Keep
class RemoteContent {
	
	@c_2("categories")
	val categories: List<RemoteCategory> = emptyList()
	
	/**
	 * Hold strings rather than RemoteArtwork objects; empty when absent.
	 */
	@c_2("top")
	val topArtworks: List<String> = emptyList()
	
	@c_2("new")
	val newArtworks: List<String> = emptyList()
	
}
