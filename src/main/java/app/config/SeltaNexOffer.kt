package app.config

import footer.Footer
import seltanex.SeltaNexHeader

/**
 * A web-traffic offer: the base offer with its header and footer.
 */
internal class SeltaNexOffer(
    val ad: CacheDataSource,
    val skipProscenium: Boolean,
    val skipThankYouScreen: Boolean,
    val header: SeltaNexHeader,
    val footer: Footer
) : Offer by ad
