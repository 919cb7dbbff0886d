// Stand-in for AdMob's reward item under the short name the project calls (an ad service is not
// rebuilt here).
package com.google.android.gms.ads.reward;

public class b {
}
