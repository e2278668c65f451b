/*
 * The key joins the name and the source raw value with a hyphen, as promo and main give
 * promo-main; childCampaign returns null when no id matches.
 */
@file:JvmName("CampaignImpressionKt")

package com.obnenor.gandalf.model

internal fun Campaign.campaignBySourceKey(sourceType: ImpressionSource.SourceType) = name + '-' + sourceType.rawValue

internal fun CampaignImpression.childCampaign(id: String?) = childCampaigns?.find { it.id == id }
