// Stand-in for AdMob's rewarded video listener under the short names the project implements (an
// ad service is not rebuilt here): a() loaded, a(int) failed, a(b) rewarded, d() closed.
package com.google.android.gms.ads.reward;

public interface d {
    void a();

    void b();

    void a(int errorCode);

    void c();

    void d();

    void a(b rewardItem);

    void e();

    void f();
}
