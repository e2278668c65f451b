package com.obnenor.gandalf.model

/**
 * A limited-time offer. offerName is the campaign name, under which launches are counted.
 */
interface LtoCampaign : ICampaign {
    val ltoContext: LtoContext
    val offerName: String
}
