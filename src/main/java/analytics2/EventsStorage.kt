/*
 * Keeps the pending analytics events map as a single entry named analytics_events inside an
 * analytics folder under the app cache directory.
 */
package analytics2

import android.content.Context
import com.obnenor.gandalf.analytics.events.EventsMap
import com.google.gson.Gson
import storage.BaseStorage
import storage.childPath

class EventsStorage(context: Context) : BaseStorage(context.cacheDir.absolutePath.childPath("analytics")) {

    override val gson: Gson = Gson()

    fun getEvents(): EventsMap? {
        return read(EventsMap::class.java, "analytics_events")
    }

    /**
     * Synchronizing on this object keeps concurrent background saves from overlapping.
     */
    fun saveEvents(events: EventsMap) = synchronized(this) {
        write(events, "analytics_events")
    }
}
