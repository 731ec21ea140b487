/*
 * Holds one reward entry decoded by kotlinx.serialization and has no logic of its own; each
 * constructor property name is used as its key, so renaming a property changes the expected input.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.responses

import com.jalriria.rewardsstore_sdk.netcore.model.entities.RequiredInfo
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, only properties with a default of null may be left out of the
 * input; Price and RequiredInfo must be present and non-null, and the nullable properties without
 * a default must appear but may be null, or decoding throws.
 */
@Serializable
class RDIRewardsResponse(
    val IsPremium: Boolean?,
    val AwardID: Int?,
    val OfferID: Int?,
    val TypeID: Int?,
    val TypeSortOrder: Int?,
    val PartnerId: Int?,
    val PropertyId: Int?,
    val PartnerName: String? = null,
    val Title: String? = null,
    val ShortDescription: String? = null,
    val SubTitle: String? = null,
    val SubTitle2: String? = null,
    val SnipeText: String? = null,
    val SnipeCategory: String? = null,
    val ImageURL: String? = null,
    val Featured: Boolean?,
    val Quantity: Int?,
    val Price: Double,
    val LocationName: String? = null,
    val Duration: Int?,
    val PlayerLimit: Int?,
    val UnlockLevel: Int?,
    val ExpireTime: String?,
    val RequiredInfo: RequiredInfo,
    val PriceOverride: String? = null,
    val OutletName: String? = null,
    val PropertyName: String? = null,
    val DestinationId: String? = null,
    val CollectionId: String? = null,
    val LoyaltyProgramName: String? = null,
    val AllowAutoRedeem: Boolean?,
    val RewardGiveAwayType: String? = null,
    val IsGiveAway: Boolean?,
    val IgnorePartnerRedemptionRules: Boolean?,
    val CanShowToUnqualified: Boolean?,
    val MinVipTier: String? = null,
    val MaxmyVipTierLevelId: String? = null,
    val RedemptionType: String? = null,
    val SortOrder: Int?,
    val IsFavorite: Boolean?,
    val StrikeOutPrice: String? = null,
    val StrikeOutReason: String? = null,
    val ForwardLink: String? = null,
    val GalleryImageURL: String? = null,
)
