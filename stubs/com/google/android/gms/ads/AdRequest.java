// Stand-in for AdMob's ad request (an ad service is not rebuilt here). It also gives the stand-in
// ads their answer to a load, on the main looper as the service answers: loaded for a non-empty
// unit id, error 1 (invalid request) for a null or empty one.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    static void answer(final String unitId, final Supplier<AdListener> listener, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (unitId == null || unitId.isEmpty()) {
                if (current != null) {
                    current.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded.run();
            if (current != null) {
                current.onAdLoaded();
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
