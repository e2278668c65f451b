/*
 * Gson-mapped artwork entry from the remote content feed, kept by @Keep so its fields survive
 * shrinking.
 */
package com.obnenor.colorbook.common.remote.model

import androidx.annotation.Keep
import com.obnenor.colorbook.common.bootstrap.stripSuffix
import com.google.gson.annotations.SerializedName

@Keep
class RemoteArtwork {
	@SerializedName("id")
	var id: Int = 0
	
	@SerializedName("order")
	var order: Int = 0
	
	@SerializedName("new_order")
	var newOrder: Int = 0
	
	@SerializedName("top_order")
	var topOrder: Int = 0
	
	
	@SerializedName("name")
	var name: String = ""
	
	
	@SerializedName("cdn_img_url")
	var imageUrl: String = ""
	
	
	/**
	 * Defaults to premium when the JSON has no premium field.
	 */
	@SerializedName("premium")
	val isPremium: Boolean = true
	
	
	@SerializedName("updated_at")
	var updateDate: String? = null
	
	@SerializedName("created_at")
	var createDate: String? = null
	
	
	// Name without the free suffix
	val artworkId: String
		get() = name.stripSuffix(freeSuffix)
	
	companion object {
		// Suffix on free artwork names; artworkId is the name with it removed.
		const val freeSuffix = "_free"
	}
}
