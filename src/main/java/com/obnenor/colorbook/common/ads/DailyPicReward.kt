/*
 * Makes a reward with no state that can be written to and rebuilt from a Parcel.
 */
package com.obnenor.colorbook.common.ads

import android.os.Parcel
import android.os.Parcelable

class DailyPicReward() : Reward(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // The value 1 carries no information; the reader skips exactly one int, so any change here
        // must be mirrored in createFromParcel.
        out.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DailyPicReward> = object : Parcelable.Creator<DailyPicReward> {
            override fun createFromParcel(parcel: Parcel): DailyPicReward {
                // Consumes the one int written above and ignores its value.
                parcel.readInt()
                return DailyPicReward()
            }

            override fun newArray(size: Int): Array<DailyPicReward?> {
                return arrayOfNulls(size)
            }
        }
    }
}
