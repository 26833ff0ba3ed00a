// Stand-in for Firebase's FirebaseInstanceId (firebase-iid), which cannot run here: there are no
// Google servers to issue a token. getToken() returns null until setToken gives it one (from a
// test or at start-up).
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token given to setToken, or null (as before a real token exists). */
    public String getToken() {
        return token;
    }

    /** Stand-in only: sets the token getToken() returns (null clears it). */
    public static void setToken(String newToken) {
        token = newToken;
    }
}
