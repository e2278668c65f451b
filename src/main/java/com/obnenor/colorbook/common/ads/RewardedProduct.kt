/*
 * Holds a string id and a list of ProductBonus items, compares by both, and writes itself to a
 * Parcel with the list length before the items. Reading uses that length to know how many bonuses
 * follow.
 */
package com.obnenor.colorbook.common.ads

import android.os.Parcel
import android.os.Parcelable

class RewardedProduct(private val id: String, private val items: List<ProductBonus>) : Parcelable {

    fun getId(): String {
        return id
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RewardedProduct) {
            return false
        }
        if (id != other.id) {
            return false
        }
        // List equality checks items in order with ProductBonus.equals, so the same bonuses in
        // another order make two products unequal.
        if (items != other.items) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    override fun toString(): String {
        return "RewardedProduct(id=$id, items=$items)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The count lets the reader know where the list ends: for two bonuses the parcel holds id,
        // 2, then two name and count pairs.
        out.writeInt(items.size)
        for (productBonus in items) {
            // Each bonus writes its fields inline, not as a nested Parcelable, so the reader must
            // call ProductBonus.CREATOR directly.
            productBonus.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RewardedProduct> =
            object : Parcelable.Creator<RewardedProduct> {
                override fun createFromParcel(`in`: Parcel): RewardedProduct {
                    val id = `in`.readString()!!
                    val size = `in`.readInt()
                    // Sizes the list from the stored count; an empty list goes through as a count
                    // of 0 with no entries after it.
                    val items = ArrayList<ProductBonus>(size)
                    for (i in 0 until size) {
                        items.add(ProductBonus.CREATOR.createFromParcel(`in`))
                    }
                    return RewardedProduct(id, items)
                }

                override fun newArray(size: Int): Array<RewardedProduct?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
