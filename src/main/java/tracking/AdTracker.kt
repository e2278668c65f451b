package tracking

/**
 * Tracks one video ad's playback for measurement.
 */
interface AdTracker
