// Stand-in for Firebase (firebase-common), which no registry here serves.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private FirebaseApp() {
    }

    /**
     * Does nothing and answers null, as the real one does when no Firebase options are configured.
     */
    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
