package com.google.android.gms.auth.api.signin;

import android.app.Activity;

/**
 * Stand-in for Google sign-in (not the real SDK): nobody is signed in here.
 */
public final class GoogleSignIn
{
    public static GoogleSignInAccount getLastSignedInAccount(Activity activity)
    {
        return null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(options);
    }
}
