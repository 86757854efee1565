// Stand-in for CrashlyticsCore (crash-reporting service): keeps its listener; records no crashes,
// so the listener is never called.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    private final CrashlyticsListener listener;

    private CrashlyticsCore(CrashlyticsListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private CrashlyticsListener listener;

        public Builder listener(CrashlyticsListener listener) {
            this.listener = listener;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(listener);
        }
    }
}
