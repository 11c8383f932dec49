package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope: names a permission a GoogleApiClient asks for.
 */
public class Scope {

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
