/* Stand-in for Firebase Instance ID. getInstance() takes no Context, so the token (a random UUID)
 * is made on first use and kept in a static field: it stays the same for the life of the process,
 * not across installs. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /**
     * Never null here, unlike the real getToken.
     */
    public String getToken() {
        return token;
    }
}
