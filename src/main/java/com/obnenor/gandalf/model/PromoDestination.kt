package com.obnenor.gandalf.model

/**
 * Where a promo campaign leads: an app in the store or a plain link.
 */
sealed class PromoDestination
