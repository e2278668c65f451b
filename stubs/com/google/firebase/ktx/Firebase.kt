// Stand-in for the Kotlin entry of Firebase (com.google.firebase.ktx.Firebase and its `app` accessor from
// firebase-common-ktx, not served on Maven Central).
package com.google.firebase.ktx

import com.google.firebase.FirebaseApp

object Firebase

val Firebase.app: FirebaseApp
    get() = FirebaseApp.getInstance()
