/* Stand-in for Google Sign-In (sign-in service). The device's account is setting games.player: the
 * sign-in screen's answer signs it in (and fails with no account), silent sign-in succeeds once it
 * has, and sign-out forgets it. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String player = System.getProperty("games.player", "");
        if (data == null || player.isEmpty()) return failed();
        signedIn = new GoogleSignInAccount(player);
        return Tasks.forResult(signedIn);
    }

    static Task<GoogleSignInAccount> failed() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
