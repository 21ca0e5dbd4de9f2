// Stand-in for the Cocos2d-x engine's Java side: the engine (and its JS VM) is not rebuilt
// here, so evalString only logs the script it was given (tag "Cocos2dxJSBridge").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        Log.i("Cocos2dxJSBridge", "evalString " + script);
        return 0;
    }
}
