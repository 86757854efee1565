// Stand-in for CrashlyticsNdk (native crash reporting): a kit that does nothing.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
