package app.config

/**
 * The base offer every parsed offer type wraps.
 */
internal data class CacheDataSource(
    override val id: String,
    override val title: String?,
    override val description: String?,
    override val type: String,
    override val catalogFrameUrl: String,
    val rewardToken: String?,
    override val shouldShowCloseButton: Boolean,
    override val offerInitiationTimeoutInSeconds: Int,
    override val orientation: Orientation,
    override val webviewTimeout: Int,
    override val cancellationDialog: CancellationDialog?,
    val userAgent: String?
) : Offer
