/*
 * Only scopes are kept, and requestScopes takes one scope; the real options carry more settings
 * and accept several scopes.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google sign-in options (not the real SDK): the scopes asked for.
 */
public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(Set.of(new Scope("https://www.googleapis.com/auth/games_lite")));

    private final Set<Scope> scopes;

    private GoogleSignInOptions(Set<Scope> scopes)
    {
        this.scopes = scopes;
    }

    public static final class Builder
    {
        private final Set<Scope> scopes;

        public Builder(GoogleSignInOptions options)
        {
            scopes = new HashSet<>(options.scopes);
        }

        public Builder requestScopes(Scope scope)
        {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions(scopes);
        }
    }
}
