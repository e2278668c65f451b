package om

import tracking.AdTracker

/**
 * The tracker of an unmeasured video.
 */
internal class NoopAdTracker : AdTracker
