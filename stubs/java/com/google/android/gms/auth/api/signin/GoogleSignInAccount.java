package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a signed-in Google account (not the real SDK); none exists here.
 */
public interface GoogleSignInAccount
{
}
