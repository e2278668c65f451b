package app.campaign

import com.obnenor.gandalf.model.ContentItem

/**
 * Container for campaign content
 */
class ContentStorage{
    /**
     * Stays null until assigned, so readers must handle null.
     */
    var contentItems: Map<String, List<ContentItem>>? = null
}
