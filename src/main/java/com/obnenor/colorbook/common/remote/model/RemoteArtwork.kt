package com.obnenor.colorbook.common.remote.model

import androidx.annotation.Keep
import com.obnenor.colorbook.common.bootstrap.stripSuffix
import k7.c_2

@Keep
class RemoteArtwork {
	@c_2("id")
	var id: Int = 0
	
	@c_2("order")
	var order: Int = 0
	
	@c_2("new_order")
	var newOrder: Int = 0
	
	@c_2("top_order")
	var topOrder: Int = 0
	
	
	@c_2("name")
	var name: String = ""
	
	
	@c_2("cdn_img_url")
	var imageUrl: String = ""
	
	
	@c_2("premium")
	val isPremium: Boolean = true
	
	
	@c_2("updated_at")
	var updateDate: String? = null
	
	@c_2("created_at")
	var createDate: String? = null
	
	
	// Name without the free suffix
	val artworkId: String
		get() = name.stripSuffix(freeSuffix)
	
	companion object {
		const val freeSuffix = "_free"
	}
}
