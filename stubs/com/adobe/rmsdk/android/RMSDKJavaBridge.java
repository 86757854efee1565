// Stand-in for the native library's Java bridge (com.adobe.rmsdk.android, shipped with
// libRMSDKWrapper): keeps the application context the native side works in.
package com.adobe.rmsdk.android;

import android.content.Context;

public class RMSDKJavaBridge {
    private static Context context;

    public static void initialize(Context value) {
        context = value;
    }
}
