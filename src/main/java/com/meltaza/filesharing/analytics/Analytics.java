/*
 * Provides analytics hooks that do nothing: the constructor and both send methods have empty
 * bodies.
 */
package com.meltaza.filesharing.analytics;

import android.app.Activity;
import android.content.Context;

public class Analytics {

    public Analytics(Context context) {

    }

    public void sendScreenAnalytics(Activity context, String screenName) {

    }

    public void sendEventAnalytics(String eventName, String message) {

    }
}
