/*
 * Makes a reward with no fields that can travel through a Parcel.
 */
package com.obnenor.colorbook.common.ads

import android.os.Parcel
import android.os.Parcelable

class BucketToolReward() : Reward(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // Writes one int, 1, which carries no data; createFromParcel consumes exactly one int, so
        // the layouts must stay matched.
        out.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BucketToolReward> = object : Parcelable.Creator<BucketToolReward> {
            override fun createFromParcel(parcel: Parcel): BucketToolReward {
                // Discards the int that writeToParcel wrote before building a fresh instance.
                parcel.readInt()
                return BucketToolReward()
            }

            override fun newArray(size: Int): Array<BucketToolReward?> {
                return arrayOfNulls(size)
            }
        }
    }
}
