package app.campaign

import android.content.Context
import com.obnenor.gandalf.model.CampaignsContext
import com.google.gson.Gson
import s2.BaseStorage
import s2.buildPath

/**
 * Kept under the app cache directory, which Android may clear at any time.
 */
internal class CampaignStorage (context: Context) : BaseStorage(
        buildPath(context.cacheDir.absolutePath, "campaigns")) {

    override val gson = Gson()

    fun saveContext(context: CampaignsContext) = write(context, "context")

    fun getCampaignsContext(): CampaignsContext = read(CampaignsContext::class.java, "context")
}
