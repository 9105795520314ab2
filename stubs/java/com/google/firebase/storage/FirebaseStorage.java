/*
 * Stand-in for Firebase Storage: its files are served by the backend that the system property
 * firebase.backend names (the stub server on this machine by default).
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public static String backend() {
        return System.getProperty("firebase.backend", "http://127.0.0.1:8089/firebase");
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
