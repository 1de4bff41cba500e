// Stand-in for AdMob (ads are not rebuilt): a load answers "no fill" on the main thread, unless a
// test sets testFill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static boolean testFill;

    final ArrayList<String> testDevices;

    AdRequest(ArrayList<String> testDevices) {
        this.testDevices = testDevices;
    }

    // Answers a load through the listener, running onFill first when it fills.
    static void answer(String unitId, final AdListener listener, final Runnable onFill) {
        // Unlike AdMob, nothing is fetched; the result is fixed by testFill as read at call time,
        // and test devices play no part.
        final boolean fill = testFill;
        Log.i("AdMob", "load " + unitId + (fill ? ": filled" : ": no fill"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill && onFill != null) onFill.run();
                if (listener == null) return;
                if (fill) listener.onAdLoaded();
                else listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private final ArrayList<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
