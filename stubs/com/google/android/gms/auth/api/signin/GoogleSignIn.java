/*
 * Stand-in for play-services-auth (not served here; a sign-in service is not rebuilt): only the
 * members MainActivity calls. The sign-in activity's result carries the account in the extra
 * "googleSignInAccount", as the JSON that GoogleSignInAccount (served in play-services-base)
 * reads itself from; whatever answers that result decides who signs in, and no account is made up.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;

public final class GoogleSignIn {

    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        try {
            return Tasks.forResult(GoogleSignInAccount.zaa(account));
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, e.getMessage())));
        }
    }
}
