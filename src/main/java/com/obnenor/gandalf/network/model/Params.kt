package com.obnenor.gandalf.network.model

/**
 * The params of a JSON-RPC request.
 */
interface Params
