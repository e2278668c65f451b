package com.obnenor.gandalf.model.config

/**
 * The attribution service that tracks a cross-promo install.
 */
enum class MediationModel {
    ADJUST,
    APPSFLYER
}
