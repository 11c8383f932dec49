package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.model.DataSource;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity, the app's start: sets up the app wall, the ads and the Google games
 * sign-in, then shows the start-up ad. Lua reaches the rest through the static methods beside it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set up before super.onCreate, which reports this activity's creation to the app wall's
        // install tracking.
        AppWall_SDK.getInstance().init(this);
        super.onCreate(savedInstanceState);
        AdvertisementFactory.getInstance().init(this);
        RankGoogleServer.init(this);
        // The start-up ad waits for the app wall's cached gifts, which it reads on a worker thread:
        // on some launches the gift dialog stands in for the ad.
        AppWallManager.getInstance().addOnDataChangeListener(new DataSource.OnDataChangeListener() {
            private boolean mShown;

            @Override
            public void onDataChanged() {
                if (!mShown) {
                    mShown = true;
                    AdvertisementFactory.showInterstitialAfterMain();
                }
            }
        });
    }

    /**
     * The sign-in resolution that RankGoogleServer starts comes back here with RC_SIGN_IN; once
     * the player has signed in, it connects again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RankGoogleServer.RC_SIGN_IN && resultCode == RESULT_OK) {
            RankGoogleServer.login();
        }
    }

    @Override
    protected void onDestroy() {
        RankGoogleServer.disconnect();
        super.onDestroy();
    }
}
