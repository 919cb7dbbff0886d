// Stand-in for the Cocos2d-x engine's script bridge: no script engine runs here, so each script
// is logged, which shows what the game's JavaScript side would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
