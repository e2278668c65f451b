package com.obnenor.gandalf.model

import k7.c_2

class PurchasedItem {
    /**
     * The property is named product although the annotation value is key, and unset reads throw.
     */
    @c_2("key")
    lateinit var product: String
}
