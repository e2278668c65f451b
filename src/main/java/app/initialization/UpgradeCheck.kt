package app.initialization

import app.controller.SessionManager

/**
 * The outcome of a core script upgrade or rollback: Rejected hands over the session that replaces
 * the current one.
 */
internal sealed class UpgradeCheck {
    class Rejected(val session: SessionManager) : UpgradeCheck()
    object Failed : UpgradeCheck()
}
