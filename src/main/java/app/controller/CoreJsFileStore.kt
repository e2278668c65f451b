package app.controller

/**
 * The core script on disk: the bundled one, or a newer one downloaded by an upgrade.
 */
internal interface CoreJsFileStore {
    fun fileExists(path: String): Boolean
    suspend fun writeFile(fullPath: String, fileContents: String): Boolean
    suspend fun writeCoreJs(fileContents: String): Boolean
    suspend fun deleteCoreJs(): Boolean
    fun readFile(fullPath: String): String?
    suspend fun updateBuildVersion()
    suspend fun resolveCoreJsPath(): String
    suspend fun loadCoreJs(): String
    suspend fun isCoreJsCached(): Boolean
    suspend fun readCachedCoreJs(): String?
}
