/*
 * Contract for analytics sinks: initialize once with a context, then send reading logs or generic
 * events.
 */
package com.miratia.app.analytics;

import android.content.Context;

import com.miratia.app.models.ReadingLog;

public interface Tracker {
  void initialize(Context context);
  void send(ReadingLog event);
  void send(Event event);
}
