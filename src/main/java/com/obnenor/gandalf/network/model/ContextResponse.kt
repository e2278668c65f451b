package com.obnenor.gandalf.network.model

import com.obnenor.gandalf.model.CampaignsContext

import k7.c_2

class ContextResponse {

    @c_2("id")
    var id: String? = null

    /**
     * Starts as an empty CampaignsContext rather than null.
     */
    @c_2("result")
    var context: CampaignsContext = CampaignsContext()

}
