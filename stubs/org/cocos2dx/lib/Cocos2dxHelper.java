package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: only the writable path, which is the app's
 * files directory.
 */
public class Cocos2dxHelper {

    public static String getCocos2dxWritablePath() {
        return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
    }
}
