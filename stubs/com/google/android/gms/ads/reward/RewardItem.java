// Stand-in for AdMob's reward item (an ad service is not rebuilt here).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
