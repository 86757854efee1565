// Stand-in for the SDK's own Java layer (com.adobe.reader, shipped with the native library):
// holds the application context for the SDK.
package com.adobe.reader;

import android.content.Context;

public class AppStates {
    private static Context context;

    public static void setContext(Context value) {
        context = value;
    }
}
