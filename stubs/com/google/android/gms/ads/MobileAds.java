/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. The app shows no ads,
 * so initializing does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
