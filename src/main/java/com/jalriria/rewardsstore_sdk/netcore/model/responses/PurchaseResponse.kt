/*
 * Purchase result decoded with kotlinx.serialization; every field is nullable with a null default,
 * so keys missing from the input stay null.
 */
package com.jalriria.rewardsstore_sdk.netcore.model.responses

import com.jalriria.rewardsstore_sdk.netcore.model.entities.RequiredInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PurchaseResponse {
    var ConfirmationCode: String? = null
    var TransactionID: Int? = null
    var AwardID: Int? = null
    var OfferID: Int? = null
    var PartnerId: Int? = null
    var PropertyId: Int? = null
    var PartnerName: String? = null
    var Price: Double? = null
    var PlayerLimit: Double? = null
    /**
     * Reads the capitalized RequiredInfo key into this lowercase property.
     */
    @SerialName("RequiredInfo")
    var requiredInfo: RequiredInfo? = null
}
