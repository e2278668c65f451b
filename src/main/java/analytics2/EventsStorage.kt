package analytics2

import android.content.Context
import com.obnenor.gandalf.analytics.events.EventsMap
import com.google.gson.Gson
import common.BaseStorage
import common.appendPath

/**
 * Kept in the app's cache directory, so the system may delete the file and any unsent events with
 * it.
 */
class EventsStorage(context: Context) : BaseStorage(context.cacheDir.absolutePath.appendPath("analytics")) {

    private val gson: Gson = Gson()

    override fun getGson(): Gson = gson

    /**
     * Returns null when nothing is stored; the tracker then starts with an empty EventsMap.
     */
    fun getEvents(): EventsMap? {
        return load(EventsMap::class.java, "analytics_events")
    }

    /**
     * Synchronized so overlapping saves of the same key do not interleave their writes.
     */
    fun saveEvents(events: EventsMap) = synchronized(this) {
        save(events, "analytics_events")
    }
}
