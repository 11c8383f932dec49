package com.google.android.gms.games;

import android.net.Uri;

/**
 * Stand-in for Google Play games' Player: a signed-in player's id, name and avatar uri.
 */
public class Player {

    private final String mPlayerId;
    private final String mDisplayName;
    private final Uri mIconImageUri;

    public Player(String playerId, String displayName, Uri iconImageUri) {
        mPlayerId = playerId;
        mDisplayName = displayName;
        mIconImageUri = iconImageUri;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getIconImageUri() {
        return mIconImageUri;
    }
}
