package common

import app.campaign.GeneralStorage
import java.util.UUID

/**
 * Gives the client id Gandalf uses when the app supplies none: a random one, made once and kept.
 */
class UserIdGenerator(private val storage: GeneralStorage) {

    fun generate(): String = storage.userId.ifEmpty {
        UUID.randomUUID().toString().also { storage.userId = it }
    }
}
