/*
 * invalidTokenError is true only for error code 3; a null error yields false.
 */
@file:JvmName("ErrorResponseKt")

package com.obnenor.gandalf.network.model

val ErrorResponse.invalidTokenError: Boolean
    get() = error?.code == 3 // invalid token error
