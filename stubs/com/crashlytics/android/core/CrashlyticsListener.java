// Stand-in for Crashlytics' listener (crash-reporting service): told of a crash in the last run.
package com.crashlytics.android.core;

public interface CrashlyticsListener {
    void crashlyticsDidDetectCrashDuringPreviousExecution();
}
