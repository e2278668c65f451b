/*
 * Holds a user's id and new-user flag and keeps their used default campaign types in
 * GeneralStorage.
 */
package com.obnenor.gandalf.model.config

import app.campaign.GeneralStorage

class User(
        val id: String,
        val isNewUser: Boolean,
        private val storage: GeneralStorage
) {
    val usedDefaultCampaignTypes
        get() = storage.usedDefaultCampaignTypes

    fun addUsedDefaultCampaignType(type: String) {
        // Copies the set, adds the type, then writes the whole set back; a duplicate type leaves
        // it unchanged.
        storage.usedDefaultCampaignTypes = HashSet(usedDefaultCampaignTypes).apply { add(type) }
    }

    fun resetUsedDefaultCampaignTypes() {
        storage.usedDefaultCampaignTypes = emptySet()
    }
}
