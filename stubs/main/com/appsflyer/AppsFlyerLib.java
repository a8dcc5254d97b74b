/* Stand-in for the attribution SDK, which is not rebuilt here: an event is logged with its values. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only logs; the real SDK reports the event.
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }
}
