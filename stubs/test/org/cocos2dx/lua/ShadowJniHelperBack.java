/* Stand-in for the engine's native side: payluaBack is native, and this Robolectric shadow logs both arguments. */
package org.cocos2dx.lua;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniHelperBack.class)
public class ShadowJniHelperBack {
    @Implementation
    protected static void payluaBack(String data, String signature) {
        // Logs instead of calling native code.
        Log.i("payluaBack", data + " " + signature);
    }
}
