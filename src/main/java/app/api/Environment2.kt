package app.api

import common.Logger2

enum class Environment2 {
  STAGE, PROD;

  fun getUrl(): String {
    return when (this) {
      STAGE -> "https://stage.service.example"
      // The system property "gandalf.url" points the app at another server, e.g. a local one.
      PROD -> System.getProperty("gandalf.url") ?: "https://service.example"
    }
  }

  companion object {
    /**
     * Case-sensitive match on the name; anything else is logged and falls back to PROD.
     */
    fun fromString(enumStr: String): Environment2 {
      return try {
        valueOf(enumStr)
      }catch (e: Exception){
        Logger2.error("Unknown environment value: $enumStr", e)
        Environment2.PROD
      }
    }
  }


}
