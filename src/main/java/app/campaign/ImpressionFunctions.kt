/*
 * Classifies impressions by their source: only EVENT sources count as event impressions, and
 * PLACEMENT sources do not.
 */
package app.campaign

import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.ImpressionSource

internal fun CampaignImpression.isEventImpression() = source.isEventSource()

internal fun ImpressionSource.isEventSource() = when(type) {
    ImpressionSource.SourceType.EVENT -> true
    ImpressionSource.SourceType.PLACEMENT -> false
}
