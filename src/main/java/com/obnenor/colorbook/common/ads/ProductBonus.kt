/*
 * Holds a bonus type and a count with value equality, and writes both to a Parcel so the pair can
 * be rebuilt field for field.
 */
package com.obnenor.colorbook.common.ads

import android.os.Parcel
import android.os.Parcelable

class ProductBonus(private val type: BonusType, private val count: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProductBonus) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (count != other.count) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Combines both fields the usual way so equal bonuses hash alike: a type hash of 5 with
        // count 2 gives 31 * 5 + 2 = 157.
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "ProductBonus(type=$type, count=$count)"
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // Stores the enum by name rather than ordinal, so reordering BonusType keeps stored
        // parcels readable while renaming a constant does not.
        out.writeString(type.name)
        out.writeInt(count)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProductBonus> =
            object : Parcelable.Creator<ProductBonus> {
                override fun createFromParcel(`in`: Parcel): ProductBonus {
                    // Reads in the order writeToParcel wrote: name then count. valueOf throws
                    // IllegalArgumentException on an unknown name, and !! throws if the string is
                    // null.
                    val type = BonusType.valueOf(`in`.readString()!!)
                    val count = `in`.readInt()
                    return ProductBonus(type, count)
                }

                override fun newArray(size: Int): Array<ProductBonus?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
