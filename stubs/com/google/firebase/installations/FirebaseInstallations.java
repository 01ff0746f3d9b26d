/*
 * Stand-in for Firebase Installations, whose auth tokens come from Google's servers, which can't
 * be reached here. The token is made locally, once per process, and made anew on a forced refresh.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static FirebaseInstallations instance;
    private String authToken;

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (authToken == null || forceRefresh) {
            authToken = UUID.randomUUID().toString();
        }
        return Tasks.forResult(new InstallationTokenResult(authToken));
    }
}
