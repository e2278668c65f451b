/*
 * Saves and loads the CampaignsContext as a single "context" entry, serialized with Gson, in a
 * "campaigns" folder under the app cache directory.
 */
package app.campaign

import android.content.Context
import com.obnenor.gandalf.model.CampaignsContext
import com.google.gson.Gson
import storage.BaseStorage
import storage.childPath

internal class CampaignStorage (context: Context) : BaseStorage(
        context.cacheDir.absolutePath.childPath("campaigns")) {

    override val gson = Gson()

    fun saveContext(context: CampaignsContext) = write(context, "context")

    fun getCampaignsContext(): CampaignsContext? = read(CampaignsContext::class.java, "context")
}
