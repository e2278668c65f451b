/*
 * Names the kinds of bonus a ProductBonus can carry; ProductBonus stores the constant's name in
 * its parcel.
 */
package com.obnenor.colorbook.common.ads

enum class BonusType { TO_CHANGE_ME }
