/*
 * Makes a reward that carries no fields and can be passed in a Parcel.
 */
package com.obnenor.colorbook.common.ads

import android.os.Parcel
import android.os.Parcelable

class AdventureReward() : Reward(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // The int 1 holds no data; createFromParcel reads one int and discards it, so both sides
        // must change together.
        out.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AdventureReward> = object : Parcelable.Creator<AdventureReward> {
            override fun createFromParcel(parcel: Parcel): AdventureReward {
                // Reads the single int writeToParcel wrote and ignores it.
                parcel.readInt()
                return AdventureReward()
            }

            override fun newArray(size: Int): Array<AdventureReward?> {
                return arrayOfNulls(size)
            }
        }
    }
}
