package com.google.android.gms.games;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for Google Play games' Players: signs players in and answers the connected players,
 * which are all the players signed in so far in this process.
 */
public class Players {

    private static final PlayerBuffer sSignedIn = new PlayerBuffer();

    /**
     * Signs in a new player: id "player&lt;n&gt;", name "Player &lt;n&gt;" and a small one-colour
     * PNG avatar written to files/gms-avatars/player&lt;n&gt;, whose file uri is the icon uri.
     */
    public static Player signIn(Context context) {
        int n = sSignedIn.size() + 1;
        File avatar = new File(context.getFilesDir(), "gms-avatars/player" + n);
        avatar.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 * n % 256, 120, 200));
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w("Players", "avatar not written", e);
        }
        Player player = new Player("player" + n, "Player " + n, Uri.fromFile(avatar));
        sSignedIn.add(player);
        return player;
    }

    public PendingResult<LoadPlayersResult> loadConnectedPlayers(GoogleApiClient client, boolean forceReload) {
        return new PendingResult<>(client, () -> {
            PlayerBuffer players = new PlayerBuffer();
            players.addAll(sSignedIn);
            return () -> players;
        });
    }

    public interface LoadPlayersResult {
        PlayerBuffer getPlayers();
    }
}
