/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service these machines cannot
 * reach: a custom token signs in at once, on the registry's gms Task.
 */
package com.google.firebase.auth;

/** The user a custom token signed in. */
public class FirebaseUser {

    FirebaseUser() {
    }
}
