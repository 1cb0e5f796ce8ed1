/*
 * Stand-in for the AppMetrica analytics SDK, which no registry here serves. It sends nothing
 * anywhere: it only writes the events and errors it is given to the log.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class YandexMetrica {

    private static final String TAG = "YandexMetrica";

    public static void activate(Context context, String apiKey) {
        Log.i(TAG, "activated for " + context.getPackageName());
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "activity auto tracking enabled");
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "event: " + eventName);
    }

    public static void reportError(String message, Throwable error) {
        Log.w(TAG, "error: " + message, error);
    }
}
