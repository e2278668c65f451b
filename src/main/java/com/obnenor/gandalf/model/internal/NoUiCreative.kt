/*
 * Creative for no_ui models that carries only attributes, which are empty when the model had none.
 */
package com.obnenor.gandalf.model.internal

data class NoUiCreative(
    val attributes: Map<String, Any>
) : Creative()
