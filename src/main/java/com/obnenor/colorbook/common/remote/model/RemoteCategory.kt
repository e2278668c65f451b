/*
 * Gson-mapped category and its artworks; categoryId is the name lowercased with the device's
 * default locale, so it can differ between locales.
 */
package com.obnenor.colorbook.common.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Locale

@Keep
class RemoteCategory {
	
	@SerializedName("name")
	lateinit var name: String
	
	@SerializedName("artworks")
	val artworks: List<RemoteArtwork> = emptyList()
	
	
	val categoryId: String
		get() = name.lowercase(Locale.getDefault())
}
