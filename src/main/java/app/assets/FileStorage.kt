/*
 * Keeps a JSON journal as a private file in the app's filesDir, under the name given at
 * construction, and implements Store. Every operation runs on the IO dispatcher, so callers may
 * suspend from the main thread. Reads return an empty JSONObject when the file is missing or
 * cannot be loaded; only the load failure is logged and sent to errorController.
 */
package app.assets

import android.content.Context
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

internal class FileStorage(
    private val fileName: String,
    private val errorController: ClientErrorControllerIf
): Store {
    // Helper method to write the journal file.
    override suspend fun writeJournal(
        context: Context, content: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            var writeJournalSuccess = false
            try {
                // MODE_PRIVATE replaces the file's contents rather than appending, so each write
                // stores the whole journal.
                context.openFileOutput(
                    fileName,
                    Context.MODE_PRIVATE
                ).use {
                    // Output the journal to File in filesDir
                    it.write(content.toByteArray())
                }
                // This is reached only after use has closed the stream. An exception while writing
                // or closing leaves the result false and is only logged.
                writeJournalSuccess = true
            } catch (e: Exception) {
                DraraTixLog.d("Exception writing cache journal to disk")
            }
            writeJournalSuccess
        }
    }

    // Helper method to delete the journal file.
    override suspend fun deleteFile(context: Context): Boolean =
        withContext(Dispatchers.IO) {
            // Returns false when the file does not exist or cannot be removed.
            File(context.filesDir, fileName).delete()
        }

    /**
     * Helper method to read the journal file.
     */
    override suspend fun readJournal(
        context: Context
    ): JSONObject {
        return withContext(Dispatchers.IO) {
            try {
                val journalFile = File(context.filesDir, fileName)
                // A missing file counts as an empty journal, not an error, so no client error is
                // sent.
                if (!journalFile.exists()) {
                    JSONObject()
                } else {
                    journalFile.inputStream().bufferedReader().use {
                        JSONObject(it.readText())
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON also lands here, so a corrupt journal is reported and then
                // replaced by an empty object in memory.
                val errorMessage = "Error loading $fileName from disk."
                DraraTixLog.e(errorMessage)
                errorController.sendClientError(
                    ErrorType.HYPRErrorTypeFailureToLoad,
                    errorMessage,
                    2
                )

                // new journal data object
                JSONObject()
            }
        }
    }
}
