/*
 * Parcels a SkuDetails as its JSON text. Writing reads the private mOriginalJson field by
 * reflection, and reading passes that string back to the SkuDetails constructor.
 */
package app.parcel

import android.os.Parcel
import com.android.billingclient.api.SkuDetails
import kotlinx.android.parcel.Parceler

/**
 * Warning: liberal use of reflection
 */
object SkuDetailsParceler: Parceler<SkuDetails> {
    override fun create(source: Parcel): SkuDetails {
        return SkuDetails(source.readString()!!)
    }

    override fun SkuDetails.write(targetParcel: Parcel, flags: Int) {
        val field = SkuDetails::class.java.getDeclaredField("mOriginalJson")
        field.isAccessible = true
        targetParcel.writeString(field.get(this) as String)
    }
}
