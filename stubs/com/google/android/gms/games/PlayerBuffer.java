package com.google.android.gms.games;

import java.util.ArrayList;

/**
 * Stand-in for Google Play games' PlayerBuffer: a list of players.
 */
public class PlayerBuffer extends ArrayList<Player> {

    public int getCount() {
        return size();
    }
}
