package com.obnenor.gandalf.model

import androidx.annotation.Keep
import k7.c_2

@Keep
internal data class LtoCacheModel(
    @c_2("state")
    val ltoState: List<LtoInfo> = emptyList()
)
