// Stand-in for Google Mobile Ads' MobileAds: holds the app id it is given. Not the real library.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String sApplicationCode;

    public static void initialize(Context context, String applicationCode) {
        sApplicationCode = applicationCode;
    }
}
