/* Stand-in for play-services-auth (not served here; a sign-in service is not rebuilt): see GoogleSignIn. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Starts the sign-in activity, which answers with the account. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    /** No account is kept here, so there is nothing to forget. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
