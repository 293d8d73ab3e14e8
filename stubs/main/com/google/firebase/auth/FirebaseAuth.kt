// Stand-in for the unserved Firebase Auth library (com.google.firebase:firebase-auth), compiled with
// the app: only the member the app calls.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
