package com.obnenor.colorbook.common.remote.model

import androidx.annotation.Keep
import k7.c_2
import java.util.Locale

@Keep
class RemoteCategory {
	
	@c_2("name")
	lateinit var name: String
	
	@c_2("artworks")
	val artworks: List<RemoteArtwork> = emptyList()
	
	
	/**
	 * Lowercases with the device locale, so the ID can differ between locales.
	 */
	val categoryId: String
		get() = name.lowercase(Locale.getDefault())
}
