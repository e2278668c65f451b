/*
 * Turns a parsed CreativeModel into one Creative subtype chosen by its type string, defaulting a
 * missing button timeout to 0 and missing attributes to an empty map. Unknown types return null,
 * as do playable, screen and hardcoded models that lack their page URL or id. The alert types
 * instead throw NullPointerException through !! when a required message or button is missing.
 */
package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.model.CreativeModel

sealed class Creative {

    companion object {

        fun createFromModel(model: CreativeModel): Creative? = with(model) {
            when (type) {
                "no_ui" ->
                    NoUiCreative(info.customAttributes ?: emptyMap())
                "image" ->
                    ImageCreative(info.showButtonTimeout ?: 0, info.portrait, info.landscape, info.customAttributes ?: emptyMap(), model.background)
                "playable" -> {
                    PlayableCreative(
                        info.showButtonTimeout ?: 0,
                        info.pageUrl ?: return null,
                        info.customAttributes ?: emptyMap(),
                        model.background
                    )
                }
                "screen" ->
                    CustomCreative(info.id ?: return null, info.customAttributes ?: emptyMap())
                "notification_alert" ->
                    NotificationAlertCreative(info.title, info.message!!, info.closeBtn!!, info.customAttributes ?: emptyMap())
                "system_alert" ->
                    SystemAlertCreative(info.language!!, info.title, info.message!!, info.closeBtn!!, info.actionBtn!!, info.customAttributes ?: emptyMap())
                "hardcoded" ->
                    CustomCreative(info.id ?: return null, info.attributes ?: emptyMap())
                else ->
                    null
            }
        }

    }

}
