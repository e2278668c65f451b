/*
 * Root of the remote content JSON: categories with their artworks, plus top and new artworks given
 * as strings; absent lists stay empty.
 */
package com.obnenor.colorbook.common.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RemoteContent {
	
	@SerializedName("categories")
	val categories: List<RemoteCategory> = emptyList()
	
	@SerializedName("top")
	val topArtworks: List<String> = emptyList()
	
	@SerializedName("new")
	val newArtworks: List<String> = emptyList()
	
}
