// Stand-in for the IAB Open Measurement SDK's log switch (not available here).
package app.omid.config

object OmidLogConfig {
    var isEnabled = false
}
