package app.parcel

import android.os.Parcel
import com.android.billingclient.api.SkuDetails
import kb.a_2

/**
 * Warning: liberal use of reflection
 */
object SkuDetailsParceler: a_2<SkuDetails> {
    override fun b(source: Parcel?): SkuDetails {
        // A null string read from the parcel throws NullPointerException here.
        return SkuDetails(source!!.readString()!!)
    }

    override fun a(input: SkuDetails, targetParcel: Parcel?, flags: Int) {
        val field = SkuDetails::class.java.getDeclaredField("mOriginalJson")
        field.isAccessible = true
        // The original JSON string is enough to rebuild the details on read.
        targetParcel!!.writeString(field.get(input) as String)
    }
}
