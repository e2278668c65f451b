package vast

/**
 * The parts of a parsed VAST ad that Open Measurement needs.
 */
class VastAdData(private val verifications: List<AdVerification>, val isSkippable: Boolean, private val skipOffset: Float?) {
    fun verifications() = verifications
    fun skipOffset() = skipOffset
}

class AdVerification(private val vendorKey: String, private val resources: List<Resource>, private val verificationParameters: String?) {
    class Resource(val url: String)

    fun vendorKey() = vendorKey
    fun resources() = resources
    fun verificationParameters() = verificationParameters
}
