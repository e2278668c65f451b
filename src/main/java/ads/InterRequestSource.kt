package ads

import app.splash.SessionEventType

/**
 * Where an interstitial was asked for: the same labels as the splash's SessionEventType.
 */
typealias InterRequestSource = SessionEventType
