/*
 * Writes, reads and deletes the cache journal file, each call suspending and taking a context.
 */
package app.assets

import android.content.Context
import org.json.JSONObject

/**
 * The cache journal file.
 */
interface Store {
    suspend fun writeJournal(context: Context, content: String): Boolean
    suspend fun deleteFile(context: Context): Boolean
    suspend fun readJournal(context: Context): JSONObject
}
