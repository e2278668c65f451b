/*
 * Identifies which app store backs billing; the config defaults to Google.
 */
package app.billing

enum class StoreType {
    Google,
    Huawei
}
