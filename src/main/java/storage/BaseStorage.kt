package storage

import com.google.gson.Gson
import common.Logger2
import java.io.File

/**
 * Keeps each object as one JSON file, named by its key, in [directory].
 */
abstract class BaseStorage(path: String) {

    val directory: File = File(path)

    abstract val gson: Gson

    /**
     * Null when nothing is stored under the key or the file can't be parsed.
     */
    fun <T> read(classOfT: Class<T>, key: String): T? {
        val file = File(directory, key)
        if (!file.exists()) return null
        return try {
            gson.fromJson(file.readText(), classOfT)
        } catch (e: Exception) {
            Logger2.error("Can't read $key from storage.", e)
            null
        }
    }

    fun write(value: Any, key: String) {
        directory.mkdirs()
        File(directory, key).writeText(gson.toJson(value))
    }
}

fun String.childPath(name: String): String = this + File.separator + name
