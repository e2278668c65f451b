/*
 * Creative built for image models; the timeout is 0 when the model gave none, and either
 * orientation image may be null.
 */
package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.model.CreativeBackground

data class ImageCreative(
    val showButtonTimeout: Int,
    val portrait: String? = null,
    val landscape: String? = null,
    val attributes: Map<String, Any>,
    val background: CreativeBackground?
) : Creative()
