// Stand-in for AdMob's entry point under the short name the project calls (an ad service is not
// rebuilt here): a(context) gives the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c;

public class n {
    public static c a(Context context) {
        return new c();
    }
}
